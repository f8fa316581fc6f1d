package com.brabevan.repair.general.widget.dialog;

import com.brabevan.repair.R;

/**
 * Picker for where to send an invitation: WeChat friend (0), WeChat Moments (1) or QQ (2).
 * A tap closes the sheet and hands the target's number to the callback set at that time.
 * It is the share picker on the invitation sheet's layout.
 */
public class DialogInviteShare extends DialogShare {

    public DialogInviteShare() {
        super(R.layout.widgets_dialog_invite_share);
    }
}
