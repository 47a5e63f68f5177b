/*
 * Presents three rows, each opening a separate task screen with a plain Intent; it loads no data
 * and keeps no state.
 */
package com.galdaza.jlpharmacyps.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.activity.TaskCancelActivity;
import com.galdaza.jlpharmacyps.activity.TaskCompleteActivity;
import com.galdaza.jlpharmacyps.activity.TaskReturningActivity;
import com.galdaza.jlpharmacyps.base.BaseLazyFragment;

public class TaskMoreFragment extends BaseLazyFragment {

    @BindView(R.id.llReturning)
    LinearLayout llReturning;
    @BindView(R.id.llComplete)
    LinearLayout llComplete;
    @BindView(R.id.llCancel)
    LinearLayout llCancel;

    /**
     * Listeners are attached only on the first showing, so they are set once and later visits keep
     * them.
     */
    @Override
    protected void onFirstUserVisible() {
        setListeners();
    }

    private void setListeners() {
        // Each row starts its activity with no extras, so the opened screen receives no task id or
        // other data from here.
        llReturning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), TaskReturningActivity.class);
                startActivity(intent);
            }
        });

        llComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), TaskCompleteActivity.class);
                startActivity(intent);
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), TaskCancelActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Nothing needs refreshing on return or when hidden, since the screen shows only fixed links.
     */
    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_task_more;
    }

    @Override
    protected void initViewsAndEvents() {
    }

}
