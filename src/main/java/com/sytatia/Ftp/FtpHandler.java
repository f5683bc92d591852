package com.sytatia.Ftp;

import com.sytatia.General.AppDefs;
import com.sytatia.General.LogW;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One FTP session on commons-net's FTPClient. Every method catches its own exceptions and reports
 * failure by its result (false, 0, null or an empty list).
 */
public class FtpHandler {

	private FTPClient ftp = new FTPClient();

	/** Connects and logs in with FtpCommon's host, port, user and password. */
	public boolean ftpConnect() {
		return ftpConnect1(FtpCommon.FtpHost, FtpCommon.FtpUserName, FtpCommon.FtpPassword, FtpCommon.FtpPort);
	}

	public boolean ftpConnect1(String host, String user, String password, int port) {
		try {
			ftp.setControlEncoding("UTF-8");
			ftp.setConnectTimeout(30000);
			ftp.setDefaultTimeout(30000);
			ftp.connect(host, port);
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(user, password)) {
				LogW.d("FtpHandler", "login to " + host + " failed: " + ftp.getReplyString());
				ftpDisconnect();
				return false;
			}
			if (AppDefs.ftpPassive == 1)
				ftp.enterLocalPassiveMode();
			return ftp.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (Exception e) {
			LogW.d("FtpHandler", "connect to " + host + ":" + port + " failed: " + e);
			ftpDisconnect();
			return false;
		}
	}

	public void ftpDisconnect() {
		try {
			if (ftp.isConnected()) {
				try {
					ftp.logout();
				} finally {
					ftp.disconnect();
				}
			}
		} catch (Exception e) {
			LogW.d("FtpHandler", "disconnect: " + e);
		}
	}

	public boolean ftpDownload(String remotePath, String localPath) {
		try (OutputStream out = new FileOutputStream(localPath)) {
			return ftp.retrieveFile(remotePath, out);
		} catch (Exception e) {
			LogW.d("FtpHandler", "download " + remotePath + ": " + e);
			return false;
		}
	}

	/** Uploads localFile as remoteName into the folder remoteDir. */
	public boolean ftpUpload(String localFile, String remoteName, String remoteDir) {
		try (InputStream in = new FileInputStream(localFile)) {
			return ftp.changeWorkingDirectory(remoteDir) && ftp.storeFile(remoteName, in);
		} catch (Exception e) {
			LogW.d("FtpHandler", "upload " + localFile + ": " + e);
			return false;
		}
	}

	public boolean ftpRemoveFile(String name) {
		try {
			return ftp.deleteFile(name);
		} catch (Exception e) {
			LogW.d("FtpHandler", "remove " + name + ": " + e);
			return false;
		}
	}

	/** The files in dir whose names contain filter ("" = all); never null. */
	public FTPFile[] ftpList(String dir, String filter) {
		ArrayList<FTPFile> list = new ArrayList<FTPFile>();
		try {
			for (FTPFile f : ftp.listFiles(dir))
				if (f != null && f.isFile() && f.getName().contains(filter))
					list.add(f);
		} catch (Exception e) {
			LogW.d("FtpHandler", "list " + dir + ": " + e);
		}
		return list.toArray(new FTPFile[0]);
	}

	public void ftpPrintFilesList(String dir) {
		for (FTPFile f : ftpList(dir, ""))
			LogW.d("FtpHandler", f.getName() + " " + f.getSize());
	}

	/** The remote file dir + name, or null when it is missing. */
	public FTPFile ftpGetFileAttrib(String dir, String name) {
		try {
			FTPFile[] files = ftp.listFiles(dir + name);
			if (files.length == 1 && files[0] != null && files[0].isFile())
				return files[0];
		} catch (Exception e) {
			LogW.d("FtpHandler", "attributes of " + dir + name + ": " + e);
		}
		return null;
	}

	/** Size of dir + name; 0 when missing. */
	public long ftpGetRemoteFileSize(String dir, String name) {
		FTPFile f = ftpGetFileAttrib(dir, name);
		return f == null ? 0 : f.getSize();
	}
}
