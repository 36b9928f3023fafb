package com.belrerel.android.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An embedded FTP server on this machine, at the port and with the user that ftpConnection names.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpConnectionTest {
	private FtpServer ftpServer;
	private File home;

	@Before
	public void startFtpServer() throws Exception {
		home = Files.createTempDirectory("ftp").toFile();
		new File(home, "test").mkdir();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("YOUR_FTP_USERNAME");
		user.setPassword("YOUR_FTP_PASSWORD");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		ftpServer = serverFactory.createServer();
		ftpServer.start();
		System.setProperty("ftp.host", "127.0.0.1");
	}

	@After
	public void stopFtpServer() {
		ftpServer.stop();
	}

	private static byte[] writeSound(String name) throws Exception {
		byte[] data = new byte[50000];
		new Random(name.hashCode()).nextBytes(data);
		File file = new File(Environment.getExternalStorageDirectory(), "Sounds/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return data;
	}

	private byte[] received(String name) throws Exception {
		return Files.readAllBytes(new File(home, "test/" + name).toPath());
	}

	@Test
	public void ftpUploadAndAudioUploadStoreTheSoundInTest() throws Exception {
		byte[] memo = writeSound("memo.3gp");
		byte[] call = writeSound("call.3gp");

		assertTrue(new ftpConnection().ftpUpload("memo.3gp"));
		new ftpConnection().audioUpload("call.3gp");

		assertArrayEquals(memo, received("memo.3gp"));
		assertArrayEquals(call, received("call.3gp"));
	}

	@Test
	public void ftpUploadOfAMissingFileFails() {
		assertFalse(new ftpConnection().ftpUpload("missing.3gp"));
		assertFalse(new File(home, "test/missing.3gp").exists());
	}
}
