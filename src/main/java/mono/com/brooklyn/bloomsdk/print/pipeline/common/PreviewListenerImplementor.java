/*
 * Lets the Mono runtime receive preview events from the Java print library, namely that a preview
 * was created and that a preview expired. Each public callback passes its arguments unchanged to a
 * native method bound to a managed handler. Registration in the static block happens at class load
 * and must come before any callback. The constructor activates the peer for direct instances, and
 * the reference list holds objects the managed side needs kept alive.
 */
package mono.com.brooklyn.bloomsdk.print.pipeline.common;

public class PreviewListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.galbeza.bloomsdk.print.pipeline.common.PreviewListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// "(IILjava/lang/String;)V" reads as two ints and a String, returning void, which matches
		// the state, failure and outPath parameters of n_onPreviewCreated.
		__md_methods = 
			"n_onPreviewCreated:(IILjava/lang/String;)V:GetOnPreviewCreated_IILjava_lang_String_Handler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IPreviewListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onPreviewExpired:()V:GetOnPreviewExpiredHandler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IPreviewListenerInvoker, PrintLibraryBinding_Android\n" +
			"";
		mono.android.Runtime.register ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IPreviewListenerImplementor, PrintLibraryBinding_Android", PreviewListenerImplementor.class, __md_methods);
	}

	public PreviewListenerImplementor ()
	{
		super ();
		// An instance of a Java subclass skips this call and is not activated as this base type.
		if (getClass () == PreviewListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.IPreviewListenerImplementor, PrintLibraryBinding_Android", "", this, new java.lang.Object[] {  });
		}
	}

	private native void n_onPreviewCreated (int state, int failure, java.lang.String outPath);

	/**
	 * The state and failure codes and the output path are forwarded as received, with no null or
	 * range check here.
	 */
	public void onPreviewCreated (int state, int failure, java.lang.String outPath)
	{
		n_onPreviewCreated (state, failure, outPath);
	}

	private native void n_onPreviewExpired ();

	public void onPreviewExpired ()
	{
		n_onPreviewExpired ();
	}

	/**
	 * Lazily created; it keeps attached objects reachable from the Java garbage collector until
	 * cleared.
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
