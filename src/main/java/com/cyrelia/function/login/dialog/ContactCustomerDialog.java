/*
 * Dialog fragment that only inflates the customer contact layout; the title and background setup
 * come from BaseDialogFragment.
 */
package com.cyrelia.function.login.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrelia.platform37.R;

/**
 * 客服
 */
public class ContactCustomerDialog extends BaseDialogFragment
{

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.sy37_contact_customer_dialog, container, false);
    }

}
