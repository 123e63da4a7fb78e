/*
 * Lets the Mono runtime receive rasterization events from the Java print library: the document
 * information once it is obtained, then each rasterized page with its position and image path. An
 * instance implements the library's rasterize listener interface. Each callback passes its
 * arguments unchanged to a native method that the runtime binds to a managed handler. The static
 * block registers the method table when the class loads. The constructor activates the managed
 * peer. The reference list keeps objects the managed side attaches reachable from Java.
 */
package mono.com.brooklyn.bloomsdk.print.pipeline.common;

public class RasterizeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.galbeza.bloomsdk.print.pipeline.common.RasterizeListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// The document entry's descriptor takes one PrintDocumentInfo object; the page entry's
		// "(IILjava/lang/String;)V" takes two ints and a String and returns void, matching
		// n_onPageRasterized.
		__md_methods = 
			"n_onDocumentObtained:(Lcom/galbeza/bloomsdk/print/excel/PrintDocumentInfo;)V:GetOnDocumentObtained_Lcom_galbeza_bloomsdk_print_excel_PrintDocumentInfo_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IRasterizeListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onPageRasterized:(IILjava/lang/String;)V:GetOnPageRasterized_IILjava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IRasterizeListenerInvoker, PrintLibraryBinding_Android\n" +
			"";
		mono.android.Runtime.register ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IRasterizeListenerImplementor, PrintLibraryBinding_Android", RasterizeListenerImplementor.class, __md_methods);
	}

	public RasterizeListenerImplementor ()
	{
		super ();
		// Only a direct instance is activated; an instance of a Java subclass skips the call.
		if (getClass () == RasterizeListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IRasterizeListenerImplementor, PrintLibraryBinding_Android", "", this, new java.lang.Object[] {  });
		}
	}

	private native void n_onDocumentObtained (com.galbeza.bloomsdk.print.excel.PrintDocumentInfo info);

	public void onDocumentObtained (com.galbeza.bloomsdk.print.excel.PrintDocumentInfo info)
	{
		n_onDocumentObtained (info);
	}

	private native void n_onPageRasterized (int page, int totalPages, java.lang.String pathToImagePage);

	/**
	 * The page number, total page count and image path are forwarded unchanged; this class does
	 * not check that the page number lies within the total.
	 */
	public void onPageRasterized (int page, int totalPages, java.lang.String pathToImagePage)
	{
		n_onPageRasterized (page, totalPages, pathToImagePage);
	}

	/**
	 * Created on the first add and only emptied, never released, by the clear method.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
