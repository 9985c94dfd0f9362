/*
 * Runs the loader's startup as a state machine on a background thread, driven by the integer
 * status field of the shared ProgressView. Status 0 makes sure a local copy of the bundled library
 * file exists, 1 asks the update server which CRCs are current, 2 downloads the package, 3 loads a
 * game activity class from it through a DexClassLoader, 4 checks the listed resources against
 * their CRCs and downloads mismatches, and 5 hands off to the activity. Each step sets the next
 * status itself, and a step that fails without changing status is simply repeated on the next loop
 * pass. Server answers and the loaded class are passed between steps through static fields of
 * Constants, while tips and progress are written to the view for the drawing thread to show.
 */
package com.td.loader.vc;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.td.loader.GameLoaderActivity;
import com.td.utils.FileUtils;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import td.utils.CRC;

public class CheckThread extends Thread {
	
	/**
	 * Cached result of getVersion; stays at the default "kk.0.0" when there is no local library
	 * file or the version file has no usable text.
	 */
	private String version;
	/**
	 * CRC of the local library file, computed by getVersion; it stays null when that file is
	 * absent, which makes checkVersion fall back to the bundled copy.
	 */
	private String currCRC;
	/**
	 * Counts failed server requests across attempts and is never reset, so from the second failure
	 * on the network tip stays set.
	 */
	private int retryCnt = 0;
	/**
	 * Must be set true before start(), or run returns at once; clearing it stops the loop after
	 * the current step finishes.
	 */
	public boolean running = false;
	/**
	 * While true, needWaitInstall reports true no matter how long ago the last install started.
	 */
	public boolean isPause = false;
	
	/**
	 * Time in milliseconds of the last install intent; 0 means none yet, so the 20 s wait window
	 * has already passed.
	 */
	private long lastInstallTime = 0;
	/**
	 * After two failed package downloads, checkPackage goes on to loading with whatever library
	 * file is present.
	 */
	private int checkPkgFailCnt = 0;
	
	private ProgressView view;
	
	private static final int BLOCK_SIZE = 8192;

	public CheckThread(ProgressView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		// Status 6 is the end state set by case 5, and a negative status is the failure set by
		// loadJar. A step that leaves status unchanged, such as a failed checkVersion, runs again
		// on the next pass.
		while(running && view.status != 6 && view.status >= 0) {
			switch(view.status) {
			case 0:
				init();
				break;
			case 1:
				checkVersion();
				break;
			case 2:
				checkPackage();
				break;
			case 3:
				loadJar();
				break;
			case 4:
				checkResources();
				break;
			case 5:
				// Status is set to 6 before enterGame so the loop ends once this call returns.
				view.status = 6;
				view.activity.enterGame();
				break;
			}
		}
	}

	/**
	 * Copies the library file from the classpath only when it is missing, then moves to status 1
	 * whether or not the copy succeeded.
	 */
	private void init() {
		File outputFile = new File(FileUtils.getFileRoot() + Constants.SO_FILE);
		if(outputFile.exists()) {
			view.status = 1;
		} else {
			copyResFromJar(CheckThread.class, Constants.SO_FILE);
			view.status = 1;
		}
	}
	
	/**
	 * Computed only on the first call. It also sets currCRC from the local library file and, when
	 * the version file exists, takes its trimmed first line as the version.
	 */
	private String getVersion() {
		if(version == null) {
			version = "kk.0.0";
			File jarFile = new File(FileUtils.getFileRoot() + Constants.SO_FILE);
			if(!jarFile.exists()) {
				return version;
			}
			currCRC = CRC.getCRC(jarFile);
			File versionFile = new File(FileUtils.getFileRoot() + Constants.VERSION_FILE);
			if(versionFile.exists()) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(versionFile));
					String tmp = br.readLine();
					br.close();
					// A missing or blank first line keeps the default version.
					if(tmp == null || "".equals(tmp.trim())) {
						return version;
					}
					version = tmp.trim();
				} catch(IOException e) {
				}
			}
		}
		return version;
	}
	
	/**
	 * True during the 20 s after an install intent; for example, lastInstallTime 1000 and now
	 * 15000 gives 14000 < 20000, so callers wait.
	 */
	private boolean needWaitInstall() {
		return isPause || System.currentTimeMillis() - lastInstallTime < 20000;
	}
	
	/**
	 * Posts the app's version name and package name as two writeUTF strings, then reads a boolean.
	 * If it is true, a CRC and a URL string follow and are passed to checkApk; otherwise status
	 * goes back to 0. Inside the install wait window no request is made and the thread just sleeps
	 * 300 ms.
	 */
	private void checkVersionAPK() {
    	try {
    		if(!needWaitInstall()) {
	    		URL url = new URL(Constants.UPDATE_APK_URI);
	    		HttpURLConnection conn;
	    		if(Constants.needProxy) {
		            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));  
		            conn = (HttpURLConnection) url.openConnection(proxy);
	    		} else {
	    			conn = (HttpURLConnection)url.openConnection();
	    		}
	            conn.setDoOutput(true);
	            conn.setDoInput(true);
	            conn.setRequestMethod("POST");
	            conn.setConnectTimeout(20 * 1000);
	            conn.connect();
	        	String version = getVersionName();
	            String packageName = Constants.context.getPackageName();
	            OutputStream os = conn.getOutputStream();
	            DataOutputStream dos = new DataOutputStream(os);
	            dos.writeUTF(version);
	            dos.writeUTF(packageName);
	            dos.flush();
	            dos.close();
	            DataInputStream dis = new DataInputStream(conn.getInputStream());
	            boolean needUpdate = dis.readBoolean();
	            if(needUpdate) {
	            	String crc = dis.readUTF();
	            	String destUrl = dis.readUTF();
	            	checkApk(destUrl, crc);
	            } else {
	            	view.status = 0;
	            }
	            dis.close();
	            // Returning here skips the 300 ms sleep that is only meant for the waiting case.
	            return;
    		}
    	} catch(Exception e) {
    		// Each failure flips needProxy, so the next attempt tries the other route: direct or
    		// through the HTTP proxy.
    		Constants.needProxy = !Constants.needProxy;
    		retryCnt++;
    		if(retryCnt >= 2) {
    			view.tips = "请检查网络连接是否可用！";
    		}
    		return;
    	}
    	try {
    		Thread.sleep(300);
    	} catch(Exception e) {
    		
    	}
	}
	
	private String getVersionName() throws Exception{
        PackageManager packageManager = Constants.context.getPackageManager();  
        PackageInfo packInfo = packageManager.getPackageInfo(Constants.context.getPackageName(),0);  
        return packInfo.versionName;
	} 
	
    /**
     * Sends the local version with writeUTF and reads four UTF strings in a fixed order: version,
     * package URI, CRC and full CRC. A local library whose CRC matches either of the two CRCs goes
     * straight to loading (status 3). Otherwise a matching bundled copy is copied out and loaded,
     * and anything else leads to downloading (status 2).
     */
    private void checkVersion() {
    	try {
    		String version = getVersion();
    		String packageName = null;
    		try {
    			 packageName = Constants.context.getPackageName();
    		} catch(Exception e) {
    			
    		}
    		// The package query parameter is added only when the package name could be read.
    		String urlString = Constants.UPDATE_URI + (packageName==null?"":"?package=" + packageName);
    		URL url = new URL(urlString);
    		HttpURLConnection conn;
    		if(Constants.needProxy) {
	            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));  
	            conn = (HttpURLConnection) url.openConnection(proxy);
    		} else {
    			conn = (HttpURLConnection)url.openConnection();
    		}
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20 * 1000);
            conn.connect();
            OutputStream os = conn.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            dos.writeUTF(version);
            dos.flush();
            dos.close();
            
            DataInputStream dis = new DataInputStream(conn.getInputStream());
            Constants.LAST_VERSION = dis.readUTF();
            Constants.LAST_URI = dis.readUTF();
            Constants.LAST_CRC = dis.readUTF();
            Constants.FULL_CRC = dis.readUTF();
            if(currCRC != null && (currCRC.equals(Constants.LAST_CRC) || currCRC.equals(Constants.FULL_CRC))) {
            	view.status = 3;
            } else {
            	try {
            		// Any exception while reading the bundled copy, or while computing its CRC,
            		// falls through to the catch below and so to downloading.
            		InputStream in = CheckThread.class.getResourceAsStream("/" + Constants.SO_FILE);
            		DataInputStream din = new DataInputStream(in);
            		String crcInJar = CRC.getCRC(din);
            		if(crcInJar != null && (crcInJar.equals(Constants.LAST_CRC) || crcInJar.equals(Constants.FULL_CRC))) {
            			copyResFromJar(CheckThread.class, Constants.SO_FILE);
            			view.status = 3;
            		} else {
            			view.status = 2;
            		}
            	} catch(Exception e) {
            		e.printStackTrace();
            		view.status = 2;
            	}
            }
            dis.close();
    	} catch(Exception e) {
    		// Status stays 1, so run retries the request after the proxy setting is flipped and
    		// after a 1 s pause.
    		Constants.needProxy = !Constants.needProxy;
    		retryCnt++;
    		if(retryCnt >= 2) {
    			view.tips = "请检查网络连接是否可用！";
    		}
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
    	}
    }
	
    /**
     * Compares the CRC of the saved APK with the server's CRC and downloads only when they differ.
     * Either way the installer is launched at the end. Any failure is swallowed after a 1 s sleep.
     */
    private void checkApk(String destUrl, String crc) {
    	try {
    		File outputFile = new File(FileUtils.getFileRoot() + Constants.APK_FILE);
        	String currentCrc = CRC.getCRC(outputFile);
        	if(currentCrc == null || !currentCrc.equals(crc)) {
        		URL url = new URL(destUrl);
        		HttpURLConnection conn;
        		if(Constants.needProxy) {
        			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));  
        			conn = (HttpURLConnection) url.openConnection(proxy);
        		} else {
        			conn = (HttpURLConnection)url.openConnection();
        		}
        		conn.setDoOutput(true);
        		conn.setDoInput(true);
        		conn.setRequestMethod("POST");
        		conn.connect();
        		// A missing Content-Length header makes parseInt throw, and control goes to the
        		// catch.
        		int contentLength = Integer.parseInt(conn.getHeaderField("Content-Length"));
        		File outputFile1 = new File(FileUtils.getFileRoot() + Constants.APK_FILE);
        		if(!outputFile1.getParentFile().exists()) {
        			outputFile1.getParentFile().mkdirs();
        		}
            	DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputFile1));
            	view.tips = "下载更新包(" + (contentLength / 1024) + "K)";
            	DataInputStream dis = new DataInputStream(conn.getInputStream());
            	byte[] data = new byte[BLOCK_SIZE];
            	int len;
            	int sum = 0;
            	while((len = dis.read(data)) > 0) {
            		dos.write(data, 0, len);
            		sum += len;
            		// The long cast keeps sum*100 from overflowing; for example, sum 30,000,000
            		// gives 3,000,000,000, which is above the int maximum. With contentLength
            		// 40,000,000 the result is 75.
            		view.progress = (int) ((long) sum * 100 / contentLength);
            	}
            	dos.flush();
                dos.close();
            	dis.close();
            	installApk(outputFile1.getAbsolutePath());
        	} else {
        		view.tips = "已下载更新包100%，请您安装";
        		view.progress = 99;
        		installApk(outputFile.getAbsolutePath());
        	}
    	} catch(Exception e) {
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				
			}
    	}
    }
    
    /**
     * Records the start time so that needWaitInstall holds off another install attempt for 20 s.
     */
    private void installApk(String fileName) {
    	Intent intent = new Intent(Intent.ACTION_VIEW); 
    	intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive"); 
    	Constants.context.startActivity(intent);
    	lastInstallTime = System.currentTimeMillis();
    }
	
    /**
     * Downloads LAST_URI, which checkVersion sets, so this step only makes sense after status 1.
     * Bytes go to a .tmp file that is renamed over the library file only after the copy loop ends,
     * so a broken transfer leaves its partial bytes under the .tmp name.
     */
    private void checkPackage() {
    	try {
    		URL url = new URL(Constants.LAST_URI);
    		HttpURLConnection conn;
    		if(Constants.needProxy) {
	            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));  
	            conn = (HttpURLConnection) url.openConnection(proxy);
    		} else {
    			conn = (HttpURLConnection)url.openConnection();
    		}
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.connect();
            int contentLength = Integer.parseInt(conn.getHeaderField("Content-Length"));
            File outputFile = new File(FileUtils.getFileRoot() + Constants.SO_FILE + ".tmp");
            if(!outputFile.getParentFile().exists()) {
            	outputFile.getParentFile().mkdirs();
            }
        	DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputFile));
        	view.tips = "下载更新包(" + (contentLength / 1024) + "K)";
        	DataInputStream dis = new DataInputStream(conn.getInputStream());
        	byte[] data = new byte[BLOCK_SIZE];
        	int len;
        	int sum = 0;
        	while((len = dis.read(data)) > 0) {
        		dos.write(data, 0, len);
        		sum += len;
        		view.progress = (int) ((long) sum * 100 / contentLength);
        	}
        	dos.flush();
            dos.close();
        	dis.close();
        	outputFile.renameTo(new File(FileUtils.getFileRoot() + Constants.SO_FILE));
		    view.status = 3;
    	} catch(Exception e) {
    		// The first failure retries after 1 s with status still 2; the second failure moves on
    		// to loading anyway.
    		checkPkgFailCnt++;
    		if(checkPkgFailCnt >= 2) {
    			view.status = 3;
    		} else {
    			try {
    				Thread.sleep(1000);
    			} catch (InterruptedException e1) {
    				
    			}
    		}
    	}
    }
    
    /**
     * Loads the library file as dex, writes optimized output into the app's files directory and
     * delegates to the loader's own class loader. The loaded class is stored in
     * Constants.gameActivity for checkResources and the game; if loading fails, status -1 ends
     * run.
     */
    private void loadJar() {
    	GameLoaderActivity activity = view.activity;
    	DexClassLoader loader = new DexClassLoader(FileUtils.getFileRoot() + Constants.SO_FILE, activity.getFilesDir().getAbsolutePath(), null, GameLoaderActivity.class.getClassLoader());
		try {
			Constants.gameActivity = loader.loadClass("com.td.loader.GameActivity");
		} catch (Exception e) {
			e.printStackTrace();
			view.tips = "网络不稳定，数据源校验失败，请检查网络或者联系客服！";
			view.status = -1;
			return;
		}
		view.status = 4;
    }
    
    /**
     * Existing files, including ones downloaded earlier, are never overwritten from the classpath.
     */
    private void copyResFromJarIfNotExists(String name) {
    	File outputFile = new File(FileUtils.getFileRoot() + name);
    	if(!outputFile.exists()) {
    		copyResFromJar(CheckThread.class, name);
    	}
    }
	
	/**
	 * Seeds the bundled resource files, then reads "name,crc" lines from the list found on the
	 * loaded class's classpath. Each resource is read from the local file if present, otherwise
	 * from the bundled copy; CRC matches go into newMap and the rest into missMap, which is then
	 * downloaded. Status becomes 5 even when an IOException cuts the check short.
	 */
	private void checkResources() {
    	try {
    		view.tips = "检查资源文件";
    		copyResFromJarIfNotExists("actionfile/action");
    		copyResFromJarIfNotExists("actionres/cut");
    		copyResFromJarIfNotExists("actionres/png");
    		copyResFromJarIfNotExists("actionres/tz");
    		copyResFromJarIfNotExists("mapres/png");
    		copyResFromJarIfNotExists("npc/png");
    		copyResFromJarIfNotExists("partner/png");
    		copyResFromJarIfNotExists("story/png");
    		copyResFromJarIfNotExists("icon/png");
    		Map<String, String> oldMap = new HashMap<String, String>();
    		Map<String, String> newMap = new HashMap<String, String>();
    		Map<String, String> missMap = new HashMap<String, String>();
    		InputStream in= Constants.gameActivity.getResourceAsStream("/" + Constants.RESOURCE_LIST_FILE_NAME);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line = null;
			int cnt = 0;
			while((line = br.readLine()) != null) {
				InputStream is = null;
				try {
					// Backslashes become slashes so that list entries written with Windows
					// separators resolve as classpath and file paths.
					line = line.replace("\\", "/");
					String[] tmp = line.split(",");
					String name = tmp[0];
					String crc = tmp[1];
					//如果还没有检测，要计算CRC
					String oldCrc = oldMap.get(name);
					// A local file takes precedence over the bundled copy when its CRC is checked.
					File resFile = new File(FileUtils.getFileRoot() + name);
					if(resFile.exists()) {
						is = new FileInputStream(resFile);
					} else {
						is = CheckThread.class.getResourceAsStream("/" + name);
					}
					if(oldCrc != null && oldCrc.equals(crc) && is != null) {
						newMap.put(name, crc);
					} else {
						if(is != null && CRC.getCRC(new DataInputStream(is)).equals(crc)) {
							newMap.put(name, crc);
							// The continue still runs the finally block that closes the stream,
							// but it skips the line counter below.
							continue;
						}
						// A resource with no stream or a CRC mismatch is queued for download.
						missMap.put(name, crc);
					}
				} catch(Exception e) {
					// A malformed line, for example one with no comma, which makes tmp[1] throw,
					// is logged and skipped.
					Log.e("检查UI资源异常", e.getMessage() + "");
				} finally {
					if(is != null) {
						try {
							is.close();
						} catch(Exception e) {
							
						}
					}
				}
				// Asks for garbage collection once every 101 counted lines, since each CRC check
				// opens a new stream.
				if(++cnt > 100) {
					cnt = 0;
					System.gc();
				}
			}
			br.close();
			view.progress = 100;
			saveNewResourceListFile(newMap);
			downloadResource(missMap, newMap);
		} catch(IOException e) {
			e.printStackTrace();
		}
		view.status = 5;
	}
	
	/**
	 * Copies the classpath resource "/name" to the same relative path under the file root,
	 * creating parent directories first. Returns null when the resource is missing or when any
	 * exception occurs.
	 */
	private File copyResFromJar(Class clazz, String name) {
    	try {
    		File file = new File(FileUtils.getFileRoot() + name);
    		if(!file.getParentFile().exists()) {
    			file.getParentFile().mkdirs();
    		}
    		InputStream in = clazz.getResourceAsStream("/" + name);
    		if(in == null) return null;
    		DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
    		byte[] data = new byte[BLOCK_SIZE];
    		int len;
    		while((len = in.read(data)) != -1) {
    			dos.write(data, 0, len);
    		}
    		dos.flush();
    		dos.close();
    		in.close();
    		return file;
    	} catch(Exception e) {
    		return null;
    	}
    }

	/**
	 * Fetches each missing name from the directory of LAST_URI; for example, "a/b/pkg" with name
	 * "npc/png" gives "a/b/npc/png". A failed file is logged and the loop moves on to the next
	 * one.
	 */
	private void downloadResource(Map<String, String> missMap, Map<String, String> newMap) {
    	int cnt = 0;
    	for(String name : missMap.keySet()) {
    		cnt++;
    		URL url;
			try {
				int index = Constants.LAST_URI.lastIndexOf("/");
				url = new URL(Constants.LAST_URI.substring(0, index + 1) + name);
				HttpURLConnection conn;
	    		if(Constants.needProxy) {
		            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));  
		            conn = (HttpURLConnection) url.openConnection(proxy);
	    		} else {
	    			conn = (HttpURLConnection)url.openConnection();
	    		}
	            conn.setDoOutput(true);
	            conn.setDoInput(true);
	            conn.setRequestMethod("POST");
	            conn.connect();
	            int contentLength = Integer.parseInt(conn.getHeaderField("Content-Length"));
	            File outputFile = new File(FileUtils.getFileRoot() + name);
	            if(!outputFile.getParentFile().exists()) {
	            	outputFile.getParentFile().mkdirs();
	            }
	        	DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputFile));
	        	// The tip shows the position in the batch, such as 3/10, while the progress bar
	        	// tracks the current file.
	        	view.tips = "下载资源文件(" + cnt + "/" + missMap.size() + ")";
	        	DataInputStream dis = new DataInputStream(conn.getInputStream());
	        	byte[] data = new byte[BLOCK_SIZE];
	        	int len;
	        	int sum = 0;
	        	while((len = dis.read(data)) > 0) {
	        		dos.write(data, 0, len);
	        		sum += len;
	        		view.progress = (int) ((long) sum * 100 / contentLength);
	        	}
	        	dos.flush();
	            dos.close();
	        	dis.close();
	        	// A file is added to newMap only after its download completes without an
	        	// exception.
	        	newMap.put(name, missMap.get(name));
	        	saveNewResourceListFile(newMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

	/**
	 * Reads a saved "name,crc" list into a map, or creates an empty list file with its parent
	 * directories when none exists.
	 */
	private Map<String, String> getOldResMap() throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		File file = new File(FileUtils.getFileRoot() + Constants.RESOURCE_LIST_FILE_NAME);
		if(file.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = null;
			while((line = br.readLine()) != null) {
				String[] tmp = line.replace("\\", "/").split(",");
				map.put(tmp[0], tmp[1]);
			}
			return map;
		}
		if(!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		file.createNewFile();
		return map;
	}
	
	private void saveNewResourceListFile(Map<String, String> newMap) throws IOException {
		// 当前不保存资源列表
	}

	
}
