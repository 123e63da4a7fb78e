/*
 * Lets the Mono runtime receive print-job lifecycle events from the Java print library, such as
 * start, progress, rasterized pages, preview, transfer, interruption and cancellation. An instance
 * implements the library's job listener interface. Each public callback hands its arguments
 * unchanged to a matching native method, and the runtime routes that call to a managed handler.
 * The static block registers the method table when the class loads. The constructor attaches the
 * managed peer. The reference list keeps objects the managed side attaches reachable from Java.
 */
package mono.com.brooklyn.bloomsdk.print.pipeline.common;

public class JobListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.galbeza.bloomsdk.print.pipeline.common.JobListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Each entry joins four colon-separated fields: native method name, JNI signature, managed
		// handler getter, and invoker type with its assembly. The descriptor must match the native
		// declaration exactly. For example, the transfer-completed entry
		// "(Ljava/lang/String;Ljava/lang/Integer;J)V" reads as String, boxed Integer and long,
		// returning void.
		__md_methods = 
			"n_onCancelled:(Ljava/lang/String;)V:GetOnCancelled_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onDocumentInfoObtained:(Ljava/lang/String;Lcom/galbeza/bloomsdk/print/excel/PrintDocumentInfo;)V:GetOnDocumentInfoObtained_Ljava_lang_String_Lcom_galbeza_bloomsdk_print_excel_PrintDocumentInfo_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onInterrupted:(Ljava/lang/String;Ljava/lang/Exception;)V:GetOnInterrupted_Ljava_lang_String_Ljava_lang_Exception_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onLayoutExpired:(Ljava/lang/String;)V:GetOnLayoutExpired_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onPageRasterized:(Ljava/lang/String;IILjava/lang/String;)V:GetOnPageRasterized_Ljava_lang_String_IILjava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onPreviewCreated:(Ljava/lang/String;IILjava/lang/String;)V:GetOnPreviewCreated_Ljava_lang_String_IILjava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onPreviewExpired:(Ljava/lang/String;)V:GetOnPreviewExpired_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onProcessAliveNotified:(Ljava/lang/String;)V:GetOnProcessAliveNotified_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onProgressChanged:(Ljava/lang/String;F)V:GetOnProgressChanged_Ljava_lang_String_FHandler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onStarted:(Ljava/lang/String;)V:GetOnStarted_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onTransferCancelled:(Ljava/lang/String;)V:GetOnTransferCancelled_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onTransferCompleted:(Ljava/lang/String;Ljava/lang/Integer;J)V:GetOnTransferCompleted_Ljava_lang_String_Ljava_lang_Integer_JHandler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onTransferStarted:(Ljava/lang/String;)V:GetOnTransferStarted_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onUpdateStarted:(Ljava/lang/String;)V:GetOnUpdateStarted_Ljava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerInvoker, PrintLibraryBinding_Android\n" +
			"";
		// Registration happens once per class load and must precede any callback; a native method
		// missing from the table above has no managed handler bound to it.
		mono.android.Runtime.register ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerImplementor, PrintLibraryBinding_Android", JobListenerImplementor.class, __md_methods);
	}

	public JobListenerImplementor ()
	{
		super ();
		// Only a direct instance of this class is activated here; an instance of a Java subclass
		// skips the call and is never activated as this base type.
		if (getClass () == JobListenerImplementor.class) {
			// An empty signature and empty argument array pick the managed type's parameterless
			// constructor.
			mono.android.TypeManager.Activate ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IJobListenerImplementor, PrintLibraryBinding_Android", "", this, new java.lang.Object[] {  });
		}
	}

	/**
	 * Every job callback takes the job identifier as its first argument, so one listener instance
	 * can tell apart events from several jobs.
	 */
	private native void n_onCancelled (java.lang.String jobId);

	public void onCancelled (java.lang.String jobId)
	{
		n_onCancelled (jobId);
	}

	private native void n_onDocumentInfoObtained (java.lang.String jobId, com.galbeza.bloomsdk.print.excel.PrintDocumentInfo info);

	public void onDocumentInfoObtained (java.lang.String jobId, com.galbeza.bloomsdk.print.excel.PrintDocumentInfo info)
	{
		n_onDocumentInfoObtained (jobId, info);
	}

	private native void n_onInterrupted (java.lang.String jobId, java.lang.Exception exception);

	/**
	 * The exception object itself crosses to the managed side; nothing here logs it, wraps it or
	 * rethrows it.
	 */
	public void onInterrupted (java.lang.String jobId, java.lang.Exception exception)
	{
		n_onInterrupted (jobId, exception);
	}

	private native void n_onLayoutExpired (java.lang.String jobId);

	public void onLayoutExpired (java.lang.String jobId)
	{
		n_onLayoutExpired (jobId);
	}

	private native void n_onPageRasterized (java.lang.String jobId, int pageIndex, int totalPages, java.lang.String pathToImagePage);

	/**
	 * The page index, the total page count and the image path pass through with no range or null
	 * check; any checks belong to the managed handler.
	 */
	public void onPageRasterized (java.lang.String jobId, int pageIndex, int totalPages, java.lang.String pathToImagePage)
	{
		n_onPageRasterized (jobId, pageIndex, totalPages, pathToImagePage);
	}

	private native void n_onPreviewCreated (java.lang.String jobId, int state, int failure, java.lang.String outPath);

	/**
	 * The state and failure codes are plain ints forwarded as received; their meaning is set by
	 * the library, not by this class.
	 */
	public void onPreviewCreated (java.lang.String jobId, int state, int failure, java.lang.String outPath)
	{
		n_onPreviewCreated (jobId, state, failure, outPath);
	}

	private native void n_onPreviewExpired (java.lang.String jobId);

	public void onPreviewExpired (java.lang.String jobId)
	{
		n_onPreviewExpired (jobId);
	}

	private native void n_onProcessAliveNotified (java.lang.String jobId);

	public void onProcessAliveNotified (java.lang.String jobId)
	{
		n_onProcessAliveNotified (jobId);
	}

	private native void n_onProgressChanged (java.lang.String jobId, float progress);

	/**
	 * The progress value is forwarded unchanged; no clamping or rounding happens here.
	 */
	public void onProgressChanged (java.lang.String jobId, float progress)
	{
		n_onProgressChanged (jobId, progress);
	}

	private native void n_onStarted (java.lang.String jobId);

	public void onStarted (java.lang.String jobId)
	{
		n_onStarted (jobId);
	}

	private native void n_onTransferCancelled (java.lang.String jobId);

	public void onTransferCancelled (java.lang.String jobId)
	{
		n_onTransferCancelled (jobId);
	}

	private native void n_onTransferCompleted (java.lang.String jobId, java.lang.Integer resultCode, long id);

	/**
	 * The result code is a boxed Integer, so a null can reach the managed handler; the long id
	 * travels as a JNI long.
	 */
	public void onTransferCompleted (java.lang.String jobId, java.lang.Integer resultCode, long id)
	{
		n_onTransferCompleted (jobId, resultCode, id);
	}

	private native void n_onTransferStarted (java.lang.String jobId);

	public void onTransferStarted (java.lang.String jobId)
	{
		n_onTransferStarted (jobId);
	}

	private native void n_onUpdateStarted (java.lang.String jobId);

	public void onUpdateStarted (java.lang.String jobId)
	{
		n_onUpdateStarted (jobId);
	}

	/**
	 * Keeps objects attached by the managed side reachable from the Java garbage collector while
	 * this listener lives; the list is created on first use.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clears the held references without freeing the list; a call before any add does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
