package com.android.email.activity;

import android.view.View;

class ExperiencePlanContentActivity$1 implements View.OnClickListener {

    private ExperiencePlanContentActivity activity;

    ExperiencePlanContentActivity$1(ExperiencePlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the two listed ids finish the activity; any other view id does nothing.
        switch(v.getId()) {
            case 2131820892:
            case 2131820894:
                activity.finish();
            default:
        }
    }
}
