package com.sytatia.Ftp;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Inputs and results of one FTP operation, shared by the screens, FtpService and FtpHandler.
 * A caller sets the host, account, paths and action, clears ftpFinished, starts the service,
 * polls ftpFinished and then reads success, Message, fileSize and fileDate.
 */
public class FtpCommon {
	public static String FtpHost;
	public static int FtpPort = 21;
	public static String FtpUserName;
	public static String FtpPassword;
	public static String newHost = "ftp.primaryhost.example";   // the primary host of the Properties toggle (1115)

	// 1 list, 2 properties, 3 download, 4 remove, 5 upload (FtpService)
	public static int action;
	public static String remoteDir;
	public static String remoteFileName;
	public static String localFileName;
	public static String localDirName;
	public static String filter = "";
	public static String dialogTitle;

	public static volatile boolean ftpFinished;
	public static boolean success;
	public static String Message = "";
	public static long fileSize;
	public static String fileDate = "";
	public static FTPFile[] files;
}
