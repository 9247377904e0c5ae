/*
 * Once the inherited splash stops, opens MainGameActivity and finishes so Back does not return
 * here.
 */
package com.meldelia.seabattle;

import android.content.Intent;

import com.gzyouai.fengniao.sdk.framework.PoolSplashActivity;

public class MySplashActivity extends PoolSplashActivity {
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, MainGameActivity.class);
		startActivity(intent);
		finish();
	}
}
