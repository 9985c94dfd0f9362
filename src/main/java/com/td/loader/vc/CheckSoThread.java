/*
 * Runs the update-and-load sequence for a native library on a background thread, as a state
 * machine keyed on view.status. It copies the bundled library out of assets if needed, then
 * fetches a base URL and the latest CRC. If the local file's CRC differs, it downloads either a
 * binary diff or a full (optionally zipped) package and builds the new file. It checks the
 * result's CRC and then loads it before handing off to the activity. State is shared through the
 * ProgressView (status, progress, tips) and static Constants fields such as LAST_CRC, IS_SO and
 * needProxy.
 */
package com.td.loader.vc;

import android.util.Log;

import com.td.utils.FileUtils;
import com.td.utils.ZLibUtils;
import com.evdalin.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import td.utils.BSDiff;
import td.utils.CRC;

public class CheckSoThread extends Thread{
	private static final String LOG_TAG ="CheckSoThread";
	private static final int BLOCK_SIZE = 8192;
	private ProgressView view;

	/**
	 * CRC of the local library from checkVersion; it names the patch as "<crc>.diff" and is
	 * cleared by checkSo after a mismatch.
	 */
	private String currCRC;
	/**
	 * Never reset, so once two version checks have failed the network hint stays shown while
	 * retries continue.
	 */
	private int retryCnt = 0; 
	private int retryCheckTimes = 0; 
	
	public volatile boolean running = false;
	public volatile boolean isPause = false;
	private static String downUrl;
	
	/**
	 * Chooses the zipped full package; checkSo turns it off after an unzip failure or a second CRC
	 * mismatch.
	 */
	private boolean isDownZip = true;
	private int unZipStatus = 0;
	/**
	 * Counts failed downloads in checkPackage; from the second failure on, the flow moves to state
	 * 7 anyway.
	 */
	private int checkPkgFailCnt = 0;

	public CheckSoThread(ProgressView view){
		Utils.ensureLoadFd();
		this.view = view;
	}
	
	@Override
	public void run() {
		// running starts false, so it must be set before start(); each pass runs one handler,
		// which sets the next status.
		while(running){
			// Status 6 (handoff done) and any negative status (fatal error) end the thread.
			if(view.status==6||view.status<0) break;
			if(isPause){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				continue;
			}
			switch (view.status) {
			case 0:
				init();
				break;
			case 1:
				checkVersion();
				break;
			case 2:
				checkPackage();
				break;
			case 7:
				packSo();
				break;
			case 3:
				loadSo();
				break;
			case 5:
				view.progress = 99;
				view.tips = "正在为您跳转";
				// Status becomes 6 before enterGame so the next pass leaves the loop.
				view.status = 6;
				view.activity.enterGame();
				break;
			case 6:
				break;
			default:
				break;
			}
		}
	}
	
	private void init(){
		File outputFile = new File(getSoPath());
		// An existing file is kept, so a library updated on an earlier run is not overwritten by
		// the bundled copy.
		if(!outputFile.exists()){
			FileUtils.copyAssetsFromFile(Utils.getActivity(), Constants.SO_FILE, outputFile );
		}
		view.status = 1;
	}

	/**
	 * Returns only the first line of the body, or "" on any exception or non-200 reply; callers
	 * treat "" as failure.
	 */
	private String downBuffer(String urlString){
		String buffer ="";
		try {
			URL url = new URL(urlString);
			
			HttpURLConnection conn=null;
			// needProxy routes through a fixed HTTP proxy; checkVersion clears it after a failure
			// so retries connect directly.
			if(Constants.needProxy){
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172",80));
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else { 
				conn = (HttpURLConnection) url.openConnection();
			}
			
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20*1000);   //20s
			conn.connect();
	        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        	DataInputStream dis = new DataInputStream(conn.getInputStream());
	        	buffer = dis.readLine();
	        	Log.d(LOG_TAG, "downBuffer after"+buffer);
				dis.close();
	        } else {
	        	throw new Exception("http response code != 200");
	        }
		}catch(Exception e){
			e.printStackTrace();
			buffer = "";
		}
		return buffer;
	}
	
	private void checkVersion(){
		try{
			File oldSoFile = new File(getSoPath());
			if(oldSoFile.exists()) currCRC = CRC.getCRC(oldSoFile);
			Log.d(LOG_TAG, "cur crc:"+currCRC);
			
			String packageName = "public";
			try {
				// Falls back to "public" if the package name lookup throws.
				packageName = Constants.context.getPackageName();
			} catch (Exception e) {
			}			
			downUrl = "http://cdn.example/game/so//" + packageName + ".txt";
			String buffer = downBuffer(downUrl);
			if(buffer.isEmpty()) throw new Exception("can not get update url");
			// The first line of the per-package text file becomes the base URL for every later
			// request.
			downUrl = buffer;
			
			String urlString = downUrl+"/"+Constants.LAST_VERSION_FILE;
			String lastCrc = downBuffer(urlString);
			if(lastCrc.isEmpty()) throw new Exception("can not get last version");
			Log.d(LOG_TAG, "last version: "+lastCrc);
			Constants.LAST_CRC = lastCrc;

			// A local file already at the latest CRC skips the download and goes straight to
			// loading.
			if(currCRC!=null&& currCRC.equalsIgnoreCase(Constants.LAST_CRC)){
				view.status = 3;
				return;
			} 
			
			//check the so bundled in the apk assets
			try {
				InputStream in = Constants.context.getAssets().open(Constants.SO_FILE);
				if(in==null){
					view.status = 2;
					return;
				}
				
				DataInputStream din = new DataInputStream(in);
				String crcInJar = CRC.getCRC(din);
				// The bundled asset is accepted if it matches LAST_CRC or FULL_CRC; checkSo still
				// demands LAST_CRC, so a FULL_CRC-only match counts as a failed check.
				if(crcInJar !=null && (crcInJar.equalsIgnoreCase(Constants.LAST_CRC) || crcInJar.equals(Constants.FULL_CRC)) ){
					File outputFile = new File(getSoPath());
					FileUtils.copyAssetsFromFile(Utils.getActivity(), Constants.SO_FILE, outputFile );
					checkSo();
				} else {
					view.status = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				view.status = 2;
			}
		}catch(Exception e){
			e.printStackTrace();
			Constants.needProxy=false;
			retryCnt++;
			if(retryCnt>=2){
				view.tips = "请检查网络连接是否可用！";
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
		}
	}

	private void checkPackage(){
		try {
			// Tries a patch against the current CRC first; a full package is used only if this
			// download fails.
			String patchUrlString = downUrl+"/"+currCRC+".diff";
			if(downFile(patchUrlString, getDiffPath())){
				Log.d(LOG_TAG, "down patch ok:"+patchUrlString);
				view.tips = "正在为您准备数据";
				view.status = 7;
				Constants.IS_SO = false;
			} else {
				
				String allPackageUrlString="";
				if(isDownZip){
					allPackageUrlString = downUrl+"/"+Constants.LAST_PACKAGE_ZIP;
				} else {
					allPackageUrlString = downUrl+"/"+Constants.LAST_PACKAGE;
				}
				
				// The full package reuses the diff path; a zip is unpacked in place and its result
				// code is kept for checkSo.
				if(downFile(allPackageUrlString,getDiffPath())){
					File outputFile = new File(getDiffPath());
					if(isDownZip) unZipStatus = ZLibUtils.unzipOneFile(outputFile);
					view.tips = "正在为您准备数据";
					view.status = 7;
					Constants.IS_SO = true;
				} else {
					throw new Exception("can not get package");
				}
			}
		} catch (Exception e) {
			checkPkgFailCnt++;
			if(checkPkgFailCnt>=2){
				// After repeated failures, state 7 still runs and checkSo rejects whatever file is
				// there.
				view.status = 7;
			} else { 
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			}
		}
	}
	
	private void packSo(){
		File outputFile = new File(getDiffPath());
		if(Constants.IS_SO){ //full so
			copyFile(outputFile, new File(getSoPath()));
		} else {
			// Patch results are not checked here; a bad patch shows up as a CRC mismatch in
			// checkSo.
			BSDiff.bsdiffPatchFile(getSoPath(),getDiffPath(),getNewSoPath());
			copyFile(getNewSoPath(), getSoPath());
		}
		checkSo();
	}
	private void checkSo(){
		String crc = getSoCrc();
		Log.d(LOG_TAG, "check cur crc:"+crc+" last:"+Constants.LAST_CRC);
		if(crc!=null && crc.equalsIgnoreCase(Constants.LAST_CRC)){
			view.status = 3;
		} else {
			retryCheckTimes ++;
			// The third mismatch is fatal: status -1 stops the thread with an error tip.
			if(retryCheckTimes>2){
				view.tips = "网络不稳定，数据源校验失败，请检查网络或者联系客服！";
				view.status = -1;
			} else {
				// Any nonzero unzip result, or the second mismatch, switches later attempts to the
				// uncompressed package.
				if(unZipStatus!=0){
					isDownZip = false;
				} else {
					if(retryCheckTimes==2){
						isDownZip = false;
					}
				}
				currCRC = "";
				// Returning to state 1 repeats the whole check; checkVersion recomputes currCRC if
				// the file exists.
				view.status = 1;
			}
		}
	}
	
	private File copyFile(String src, String dest){
		return copyFile(new File(src), new File(dest));
	}
	
	/**
	 * Returns dest, or null if any step throws.
	 */
	private File copyFile(File src, File dest){
		File outputFile = null;
		try {
			outputFile = dest;
			if(!outputFile.getParentFile().exists()){
				outputFile.getParentFile().mkdirs();
			}

			InputStream in = new FileInputStream(src);
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputFile));
			int len;
			byte[] data = new byte[BLOCK_SIZE];
			while((len=in.read(data))!=-1){
				dos.write(data, 0, len);
			}
			dos.flush();
			dos.close();
			in.close();
		} catch (Exception e) {
			outputFile = null;
		}
		return outputFile;
	}
	
	private String getSoCrc(){
		return CRC.getCRC(new File(getSoPath()));
	}
	
	private boolean downFile(String urlString,String destFile){
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn=null;
			if(Constants.needProxy){
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172",80));
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else { 
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.connect();
	        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        	// A missing Content-Length header makes parseInt throw, so the download returns
	        	// false.
	        	int contentLength = Integer.parseInt(conn.getHeaderField("Content-Length"));
	        	
	        	File outputFile = new File(destFile);
	        	if(!outputFile.getParentFile().exists()){
					outputFile.getParentFile().mkdirs();
				}
	        	
	        	DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputFile));
	        	view.tips = "下载更新包("+contentLength/1024+"K)";
				DataInputStream dis = new DataInputStream(conn.getInputStream());
	        	int sum = 0;
	        	int len;
	        	byte[] data = new byte[BLOCK_SIZE];
	        	while((len=dis.read(data))>0){
	        		dos.write(data,0,len);
	        		sum+=len;
	        		// The long cast keeps sum*100 from overflowing int, e.g. with contentLength
	        		// 512000, sum 256000 gives 25600000/512000 = 50; a zero length throws and is
	        		// caught as a failure.
	        		view.progress = (int) ((long) sum*100/contentLength);
	        	}
				dos.flush();
				dos.close();
				dis.close();
	        } else {
	        	return false;
	        }
		}catch(Exception e){
			// Every failure waits one second before returning false, and any partly written file
			// is left in place.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
			return false;
		}

		return true;
	}
	
	private String getNewSoPath(){
		return FileUtils.getRomRoot()+Constants.NEW_FILE;
	}
	
	private String getDiffPath(){
		return FileUtils.getRomRoot()+Constants.DIFF_FILE;
	}
	
	private String getSoPath(){
		return FileUtils.getRomRoot()+Constants.SO_FILE;
	}
	
	private void loadSo(){
		Constants.loadSo(getSoPath());
		// Status 5 makes the next pass hand off to the activity.
		view.status = 5;
	}
}
