// Stand-in for the maker's utility library (not available): receives an Observable's results.
package com.sq.sdk.tool.observer;

/**
 * @param <S> a success value
 * @param <F> a failure value
 * @param <C> the completion value
 */
public interface Observer<S, F, C> {

    void onSuccess(S data);

    void onFail(F failCode);

    void onComplete(C data);
}
