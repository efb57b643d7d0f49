/*
 * Backs a list view of saved accounts, keeping an account list and a password list in step by
 * index, while the currently chosen account and password sit outside both lists. setData drops the
 * current account from incoming data, onSelect swaps the chosen entry out and puts the previous
 * current account back, and delete removes an entry by name. Row clicks go to Listener: the delete
 * icon reports the account string and the account text reports its position.
 */
package com.cyrelia.function.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.SqStringUtil;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.disk.account.AccountHistoryBean;
import com.cyrelia.common.ui.widget.RTextView;
import com.cyrelia.platform37.R;

/**
 * 历史的几个账号
 */
public class AccountListAdapter extends BaseAdapter implements View.OnClickListener
{

    /**
     * 判断是否可见时所需的历史账号数量
     */
    private static final int LIMIT_SHOW_HISTORY = 2;
    /**
     * 历史账号列表
     */
    private AccountHistoryBean mAccountHistoryBean = new AccountHistoryBean();
    private Context mContext;
    /**
     * 当前选着的账号名称，不包含在列表里
     */
    private String mCurName;
    /**
     * 当前选着的账号密码，不包含在列表里
     */
    private String mCurPwd;
    private Listener mListener;

    public AccountListAdapter(Context context)
    {
        mContext = context;
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * 设置数据源，设置完成后默认取消当前内容中的账号
     *
     * @param data     本地历史数据
     * @param userInfo 本地当前使用的账号
     */
    public void setData(AccountHistoryBean data, SpUserInfo userInfo)
    {
        // Null or empty input returns early, leaving both the old list and the old current account
        // untouched.
        if (data == null || data.getAccountList() == null || data.getAccountList().size() == 0)
        {
            return;
        }
        // The current account is read first so that it can be matched against each saved entry
        // below.
        mCurName = userInfo.getSqCurrentAccount();
        mCurPwd = userInfo.getSqCurrentPwd();
        SqLogUtil.i("当前有账号：name = " + mCurName);
        for (int i = 0; i < data.getAccountList().size(); i++)
        {
            SqLogUtil.i("保存的账号：" + data.getAccountList().get(i));
            // 如果是当前选中的，则取消显示
            if (mCurName.equals(data.getAccountList().get(i)))
            {
                // Removing the same index from both lists keeps names and passwords paired; break
                // stops after the first match, so only one copy is dropped and the shifted indices
                // are never revisited.
                data.getAccountList().remove(i);
                data.getPwdList().remove(i);
                SqLogUtil.i("当前账号已经删除... cur size = " + data.getAccountList().size());
                break;
            }
        }
        // The old bean is replaced only when the input had entries.
        mAccountHistoryBean = data;
        notifyDataSetChanged();
    }

    /**
     * 选中账号
     *
     * @param name name
     * @param pwd  pwd
     */
    public void onSelect(String name, String pwd)
    {
        SqLogUtil.i("以前的当前：name = " + mCurName);
        // 把原来的当前账号放回列表
        if (!SqStringUtil.isNull(mCurName)) {
            // The previous current account is appended at the end, so it moves to the bottom of
            // the list.
            mAccountHistoryBean.getAccountList().add(mCurName);
            mAccountHistoryBean.getPwdList().add(mCurPwd);
        }
        // 把当前账号给切换了
        mCurName = name;
        mCurPwd = pwd;
        SqLogUtil.i("现在的当前：name = " + mCurName);
        // 把选中的账号移除，密码按同一位置移除
        int index = mAccountHistoryBean.getAccountList().indexOf(name);
        mAccountHistoryBean.getAccountList().remove(index);
        mAccountHistoryBean.getPwdList().remove(index);
        SqLogUtil.i("把选中的移除：name = " + mCurName);
        notifyDataSetChanged();
    }

    /**
     * 删除某个账号
     *
     * @param account account
     */
    public void delete(String account)
    {
        // The account must be in the list, and the password at the same index is removed with it;
        // unlike onSelect, the current account is not changed.
        int index = mAccountHistoryBean.getAccountList().indexOf(account);
        mAccountHistoryBean.getAccountList().remove(index);
        mAccountHistoryBean.getPwdList().remove(index);
        notifyDataSetChanged();
    }

    /**
     * 添加数据，不刷新UI
     *
     * @param newAccount account
     * @param newPwd     pwd
     */
    public void addDataNotNotify(String newAccount, String newPwd)
    {
        // 把当前的放入列表中
        if (!SqStringUtil.isNull(mCurName) && !SqStringUtil.isNull(mCurPwd) && !mAccountHistoryBean.getAccountList().contains(mCurName))
        {
            // The contains check stops the current account from being listed twice.
            mAccountHistoryBean.getAccountList().add(mCurName);
            mAccountHistoryBean.getPwdList().add(mCurPwd);
        }
        // 把最新的添加到第一位
        if (!SqStringUtil.isNull(newAccount) && !SqStringUtil.isNull(newPwd) && !mAccountHistoryBean.getAccountList().contains(newAccount))
        {
            // Inserted at index 0 in both lists so the pair stays aligned; an account that is
            // already listed is not moved to the front.
            mAccountHistoryBean.getAccountList().add(0, newAccount);
            mAccountHistoryBean.getPwdList().add(0, newPwd);
        }
        // No notifyDataSetChanged is called, so the list shows the change only after a later
        // refresh.
        SqLogUtil.e("[addDataNotNotify] : size = " + mAccountHistoryBean.getAccountList().size());
    }

    /**
     * 历史账号列表
     */
    public AccountHistoryBean getAccountHistoryBean()
    {
        return mAccountHistoryBean;
    }

    /**
     * 是否可见，如果没有要显示的则不显示
     */
    public boolean isVisible()
    {
        // 如果名字为空或密码为空，则需要至少2个历史账号，否则至少1个
        int limit = SqStringUtil.isNull(mCurName) || SqStringUtil.isNull(mCurPwd) ? LIMIT_SHOW_HISTORY : LIMIT_SHOW_HISTORY - 1;
        // Example: with a current name and password the limit is 1, so one saved entry shows the
        // list; if either is missing, two entries are needed.
        return mAccountHistoryBean != null && mAccountHistoryBean.getAccountList() != null && mAccountHistoryBean.getAccountList().size() >= limit;
    }

    @Override
    public int getCount()
    {
        return mAccountHistoryBean != null && mAccountHistoryBean.getAccountList() != null ? mAccountHistoryBean.getAccountList().size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mAccountHistoryBean != null && mAccountHistoryBean.getAccountList() != null ? mAccountHistoryBean.getAccountList().get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift after any removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Views are inflated only when no recycled view is passed in.
            convertView = View.inflate(mContext, R.layout.sy37_item_account_list_layout, null);
        }
        RTextView textView = convertView.findViewById(R.id.tv_account);
        textView.setText(mAccountHistoryBean.getAccountList().get(position));
        // The tag is reset on every bind because a recycled view still carries the position of its
        // old row.
        textView.setTag(position);
        textView.setOnClickListener(this);
        ImageView deleteIv = convertView.findViewById(R.id.iv_delete);
        deleteIv.setTag(position);
        deleteIv.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iv_delete)
        {
            // The Integer tag set in getView is read back to find the row.
            int position = (int) v.getTag();
            if (mListener != null)
            {
                // Delete passes the account string, while selection passes only the position; the
                // listener decides what happens to the list.
                mListener.onDeleteAccount(mAccountHistoryBean.getAccountList().get(position));
            }
        }
        else if (id == R.id.tv_account)
        {
            int position = (int) v.getTag();
            if (mListener != null)
            {
                mListener.onAccountSelect(position);
            }
        }
    }

    public interface Listener
    {

        /**
         * 选中某个账号
         */
        void onAccountSelect(int position);

        /**
         * 删除某个账号
         *
         * @param account account
         */
        void onDeleteAccount(String account);

    }

}
