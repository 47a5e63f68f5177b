/*
 * Turns the pager's visibility hints and the resume and pause lifecycle into the three visibility
 * callbacks. Hints that arrive before onActivityCreated only update the hint in super.
 * onActivityCreated then marks the page prepared and dispatches if the page is already visible.
 * isFirstVisible separates the first showing from later ones. isFirstResume skips the first
 * onResume, because that one comes with creation and is already covered.
 */
package com.galdaza.jlpharmacyps.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A pager page that loads lazily: onFirstUserVisible runs the first time the page is shown,
 * onUserVisible each time it is shown again (also when its screen comes back to the front) and
 * onUserInvisible when it is left.
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * False until onActivityCreated, so earlier hints do not trigger callbacks before the views
     * exist.
     */
    private boolean isPrepared;
    private boolean isFirstVisible = true;
    private boolean isFirstResume = true;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViewsAndEvents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // The pager may have set the hint before the view was built; this picks up that earlier
        // hint now.
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            dispatchUserVisible();
        } else {
            onUserInvisible();
        }
    }

    private void dispatchUserVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else if (getUserVisibleHint() && !isFirstVisible) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible page is told on pause; off-screen pages already got onUserInvisible
        // when their hint went false.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pager can keep the fragment after its views are destroyed, so the bindings made in
        // onCreateView are released here.
        unbinder.unbind();
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void responseFail() {
        showToast("数据获取失败,请重试");
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
