/*
 * Click listener shared by the back and done controls of ExperiencePlanContentActivity: either one
 * finishes the activity, and any other view id does nothing.
 */
package com.android.email.activity;

import android.view.View;
import com.android.email.R;

class ExperiencePlanContentActivity$1 implements View.OnClickListener {

    private ExperiencePlanContentActivity activity;

    ExperiencePlanContentActivity$1(ExperiencePlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.actionbar_back:
            case R.id.actionbar_done:
                activity.finish();
            default:
        }
    }
}
