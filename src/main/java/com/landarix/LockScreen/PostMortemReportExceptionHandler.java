package com.landarix.LockScreen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uncaught-exception handler that builds a plain-text crash report, posts it, then passes the
 * crash on to the handler that was the default when this one was constructed.
 */
public class PostMortemReportExceptionHandler implements Thread.UncaughtExceptionHandler
{
	
	private Thread.UncaughtExceptionHandler mDefaultUEH;
	private Application mApp = null;
	private final String WEB_SERVER_URL = "http://reports.example/debug_report_processor.php";
	
	public PostMortemReportExceptionHandler(Application aApp)
	{
	// Captures the current default handler, so construct this before installing it as the default;
	// otherwise it would capture itself and call itself again.
	mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	mApp = aApp;
	}
	
	@Override
	public void uncaughtException(Thread t, final Throwable e)
	{
	
	// Report building and the HTTP post run on a worker thread, since the platform forbids
	// network access on the main thread; the crashing thread waits for it before the original
	// handler gets the crash. A failure there loses only the report.
	Thread reporter = new Thread()
	{
	public void run()
	{
	try
	{
	submit(e);
	} catch(RuntimeException failure) {
	}
	}
	};
	reporter.start();
	try
	{
	reporter.join();
	} catch(InterruptedException ie) {
	}
	
	// executed when the application crashes
	// call original handler
	mDefaultUEH.uncaughtException(t, e);
	}
	
	// This method does basic formatting of the debug report.
	public String getDebugReport(Throwable aException)
	{
	// A pattern ending in the separator always shows it, so frame 1 prints as "1." (or the
	// locale's separator).
	NumberFormat theFormatter = new DecimalFormat("#0.");
	String theErrReport = "";
	StackTraceElement[] theStackTrace;
	
	// COLLECT REPORT INFO.
	theErrReport += mApp.getPackageName() + " generated the following exception:\n";
	theErrReport += aException.toString() + "\n\n";
	
	// A throwable with no frames gets only its toString line and no trace section.
	if((theStackTrace = aException.getStackTrace()).length > 0)
	{
	theErrReport += "--------- Stack trace ---------\n";
	for(int i = 0; i < theStackTrace.length; i++)
	{
	theErrReport += theFormatter.format(i + 1) + "\t" + theStackTrace[i].toString() + "\n";
	}
	theErrReport += "-------------------------------\n\n";
	}
	
	// If the exception was thrown in a background thread inside
	// an AsyncTask, then the actual exception can be found with getCause
	if(aException.getCause() != null)
	{
	theErrReport += "----------- Cause -----------\n";
	theErrReport += aException.getCause().toString() + "\n\n";
	// Only one level of cause is reported; a cause's own cause is not walked.
	theStackTrace = aException.getCause().getStackTrace();
	for(int i = 0; i < theStackTrace.length; i++)
	{
	theErrReport += theFormatter.format(i + 1) + "\t" + theStackTrace[i].toString() + "\n";
	}
	theErrReport += "-----------------------------\n\n";
	}
	
	PackageManager pm = mApp.getPackageManager();
	PackageInfo pi;
	
	try
	{
	pi = pm.getPackageInfo(mApp.getPackageName(), 0);
	} catch(PackageManager.NameNotFoundException e) {
	// If the package lookup fails, placeholder values keep the App line printable.
	pi = new PackageInfo();
	pi.versionName = "unknown";
	pi.versionCode = 69;
	}
	
	Date theDate = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy 'at' HH.mm.ss zzz");
	
	theErrReport += "-------- Environment --------\n";
	theErrReport += "Time\t= " + sdf.format(theDate) + "\n";
	theErrReport += "Device\t= " + android.os.Build.FINGERPRINT + "\n";
	try
	{
	// Read by reflection so a platform without this field just omits the Make line; every
	// reflection error is ignored.
	Field theMfrField = android.os.Build.class.getField("MANUFACTURER");
	theErrReport += "Make\t= " + theMfrField.get(null) + "\n";
	} catch(SecurityException e) {
	} catch(NoSuchFieldException e) {
	} catch(IllegalArgumentException e) {
	} catch(IllegalAccessException e) {
	}
	
	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	ActivityManager theActivityManager = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
	theActivityManager.getMemoryInfo(mi);
	// Whole megabytes, truncated: 1048576 = 1024 * 1024, so 1,572,864 bytes reports as 1 MB.
	long availableMegs = mi.availMem / 1048576L;
	long lowThreshold = mi.threshold / 1048576L;
	// Groups digits, e.g. 12345678 becomes "12,345,678" with the default locale's separator.
	DecimalFormat df = new DecimalFormat("##,###,###");
	
	theErrReport += "Model\t= " + android.os.Build.MODEL + "\n";
	theErrReport += "Product\t= " + android.os.Build.PRODUCT + "\n";
	theErrReport += "App\t= " + mApp.getPackageName() + ", version " + pi.versionName + " (build " + pi.versionCode + ")\n";
	theErrReport += "Locale" + "\t= " + mApp.getResources().getConfiguration().locale.getDisplayName() + "\n\n";
	theErrReport += "Memory:\n";
	theErrReport += "Available:\t= " + availableMegs + " MB.\n";
	theErrReport += "MinThreshold:\t= " + lowThreshold  + " MB.\n";
	theErrReport += "LowMemFlag:\t= " + mi.lowMemory + "\n\n";
	theErrReport += "Native Heap:\n";
	theErrReport += "Size:\t\t= " + df.format(Debug.getNativeHeapSize()) + " bytes.\n";
	theErrReport += "Allocated:\t= " + df.format(Debug.getNativeHeapAllocatedSize()) + " bytes.\n";
	theErrReport += "Free:\t\t= " + df.format(Debug.getNativeHeapFreeSize()) + " bytes.\n";
	theErrReport += "-----------------------------\n\n";
	
	theErrReport += "END REPORT.";
	return theErrReport;
	}
	
	public void sendDebugReportToAuthor(String aReport)
	{
	// Though it is possible to implement this method to e-mail the debug report
	// this example shows how to send the report back to a server for processing.
	if(aReport != null)
	{
	// A new client per report; execute blocks the calling thread until the server answers or
	// fails.
	HttpClient httpclient = new DefaultHttpClient();
	// STEP1: Specify the URL of the server-side script.
	HttpPost httppost = new HttpPost(WEB_SERVER_URL);
	try
	{
	// STEP2: Encode error report into POST message
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	// The whole report goes as one URL-encoded form field named "report".
	nameValuePairs.add(new BasicNameValuePair("report", aReport));
	
	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
	// STEP3: Send the debug report to the server-side script.
	httpclient.execute(httppost);
	}
	catch(ClientProtocolException e)
	{
	}
	catch(IOException e)
	{
	}
	}
	}
	
	public void submit(Throwable e)
	{
	String theErrReport = getDebugReport(e);
	sendDebugReportToAuthor(theErrReport);
	}
	
	}
