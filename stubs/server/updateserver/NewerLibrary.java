/*
 * Build step for the update-server stand-in (run by the pom as `java NewerLibrary.java ...`): fills
 * a folder that offers a newer build of the game-library stand-in. From the current library and
 * the newer one (already built as <folder>/now.so) it writes <package>.txt (the update URL), crc
 * (the newer library's), <current crc>.diff (Debian's bsdiff tool) and now.so.z (zlib).
 */
package updateserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class NewerLibrary {

	/** Arguments: the current library, the served folder (holding now.so), the app's package. */
	public static void main(String[] args) throws Exception {
		File current = new File(args[0]);
		File folder = new File(args[1]);
		File newer = new File(folder, "now.so");
		Files.write(new File(folder, args[2] + ".txt").toPath(),
				("http://cdn.example/game/so/" + args[2]).getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "crc").toPath(), crc(newer).getBytes(StandardCharsets.UTF_8));
		OutputStream packed = new DeflaterOutputStream(new FileOutputStream(new File(folder, "now.so.z")));
		packed.write(Files.readAllBytes(newer.toPath()));
		packed.close();
		File patch = new File(folder, crc(current) + ".diff");
		Process bsdiff = new ProcessBuilder("bsdiff", current.getPath(), newer.getPath(), patch.getPath())
				.inheritIO().start();
		if (bsdiff.waitFor() != 0) throw new IllegalStateException("bsdiff failed");
	}

	/** The checksum as the loader's CRC.getCRC writes it. */
	private static String crc(File file) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(file.toPath()));
		return String.format("%08x", crc.getValue());
	}
}
