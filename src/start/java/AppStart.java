import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import td.utils.CRC;
import updateserver.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a device would: the update-server stand-in first, then the
 * manifest's launcher intent. Each activity the app starts is built from its intent and printed
 * with what it shows; at the end, what the game library received. Run it with the README's start
 * command. The update folder (-Dupdate.dir) may hold the files the server offers; without it the
 * server says the bundled game library is current.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		File folder = new File(System.getProperty("update.dir", "target/update-server"));
		folder.mkdirs();
		// Seed files are written only when no crc file exists, so files already in the update
		// folder are never overwritten.
		if (!new File(folder, "crc").exists()) {
			write(new File(folder, pkg + ".txt"), "http://cdn.example/game/so/" + pkg);
			// The crc is that of the bundled library, so the server reports no newer version.
			write(new File(folder, "crc"), CRC.getCRC(new File("target/assets/libhellocpp.so")));
		}
		UpdateServer server = UpdateServer.start(folder);
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
			// Each pass builds one screen; a null intent ends the walk.
			while (intent != null) {
				Activity activity = build(intent);
				intent = null;
				// The next screen, or the end of this one; a screen that opens nothing for 8 s
				// is where the app rests.
				long quietUntil = System.currentTimeMillis() + 8000;
				while (intent == null && !activity.isFinishing() && System.currentTimeMillis() < quietUntil) {
					// Idling the main looper runs posted work, and the sleep gives the app's own
					// threads real time.
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
					intent = shadowOf(activity).getNextStartedActivity();
					Thread.sleep(50);
				}
				// One last look catches an intent started as the screen finished or timed out.
				if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
				System.out.println("  finishing: " + activity.isFinishing());
			}
			// Threads still running get a moment before the results are read.
			Thread.sleep(300);
			File library = new File(RuntimeEnvironment.getApplication().getFilesDir(), "libhellocpp.so");
			System.out.println("== game library on disk: crc " + CRC.getCRC(library) + " (the update server offers "
					+ new String(Files.readAllBytes(new File(folder, "crc").toPath())).trim() + ")");
			System.out.println("== the game library received:");
			// A TreeMap prints the received calls sorted by name.
			Map<String, String> received = new TreeMap<String, String>();
			for (String key : System.getProperties().stringPropertyNames()) {
				// The "game." prefix is five characters, so substring(5) keeps only the call's
				// name.
				if (key.startsWith("game.")) received.put(key.substring(5), System.getProperty(key));
			}
			for (Map.Entry<String, String> e : received.entrySet()) {
				System.out.println("  " + e.getKey() + "(" + e.getValue() + ")");
			}
		} finally {
			server.stop();
		}
	}

	private static Activity build(Intent intent) throws Exception {
		// An implicit intent has no component, and this line throws NullPointerException for it.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the screen is printed as
		// the user would see it.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		Activity activity = controller.get();
		System.out.println("== screen: " + type.getName());
		describe(activity.getWindow().getDecorView(), "  ");
		return activity;
	}

	private static void describe(View view, String indent) {
		String what = view.getClass().getSimpleName();
		// Buttons are TextViews, so their text is printed too.
		if (view instanceof TextView) what += " \"" + ((TextView) view).getText() + "\"";
		// An ImageView without a drawable prints only its class name.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			what += " showing " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight() + " image";
		}
		System.out.println(indent + what);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
