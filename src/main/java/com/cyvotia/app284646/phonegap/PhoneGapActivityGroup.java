/*
 * Hosts PhoneGapActivity as an embedded child activity. It forwards this group's intent extras to
 * the child and uses the child window's decor view as the group's content.
 */
package com.cyvotia.app284646.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PhoneGapActivity.class);
        intent.putExtras(getIntent().getExtras());
        // The child is registered under the id "PhoneGapActivity" and started with
        // FLAG_ACTIVITY_CLEAR_TOP.
        Window window = getLocalActivityManager().startActivity(
                "PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        setContentView(window.getDecorView());
    }
}
