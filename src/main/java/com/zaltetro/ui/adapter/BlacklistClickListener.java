/*
 * Click listener attached to each blacklist row by BlacklistAdapter, holding that adapter.
 */
package com.zaltetro.ui.adapter;

import android.view.View;

class BlacklistClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    BlacklistClickListener(BlacklistAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
    }
}
