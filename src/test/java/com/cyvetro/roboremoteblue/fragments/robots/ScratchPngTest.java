package com.cyvetro.roboremoteblue.fragments.robots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import com.cyvetro.roboremote.robots.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-mdpi")
public class ScratchPngTest {
	static void save(View v, int w, int h, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(0xFFFFFFFF);
		v.draw(c);
		try (FileOutputStream out = new FileOutputStream("/tmp/h3/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	static ScrollView find(View v) {
		if (v instanceof ScrollView) return (ScrollView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ScrollView s = find(((ViewGroup) v).getChildAt(i)); if (s != null) return s; }
		return null;
	}
	@Test
	public void screens() throws Exception {
		RemoteScreen app = new RemoteScreen();
		Class<?>[] robots = { XRoboMe.class, XRoboQuad.class, XRoboRover.class, XRoboraptor.class, XRobosapien.class, XTriBot.class };
		for (Class<?> rc : robots) {
			app.open((Class<XDongleRobot>) rc);
			app.button(rc == XRoboQuad.class ? "Attack" : rc == XRoboRover.class ? "Light" : rc == XRoboMe.class ? "Yes" : rc == XTriBot.class ? "Game" : rc == XRoboraptor.class ? "DT" : "Sleep").performClick();
			RemoteScreen.idle();
			View decor = app.activity.getWindow().getDecorView();
			save(decor, decor.getWidth(), decor.getHeight(), rc.getSimpleName());
			View content = find(decor).getChildAt(0);
			save(content, content.getWidth(), content.getHeight(), rc.getSimpleName() + "_all");
		}
		app.open(XRoboraptor.class);
		app.click(com.cyvetro.roboremoteblue.R.id.button_mic);
		View decor = app.activity.getWindow().getDecorView();
		save(decor, decor.getWidth(), decor.getHeight(), "mic");
	}
}
