package com.tornevel.ddl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void splashRegistersTheDeviceAndOpensTheMainScreen() {
		EnterActivity enter = start(EnterActivity.class, new Intent());
		waitFor(() -> !SharedPreferenceHelper.getSharedPreferences("gid").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = next(enter);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(enter.isFinishing());
	}
}
