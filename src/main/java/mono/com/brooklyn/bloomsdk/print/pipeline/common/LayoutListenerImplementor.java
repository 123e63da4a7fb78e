/*
 * Lets the Mono runtime observe layout expiry from the Java print library. The single no-argument
 * callback is forwarded through a native method to a managed handler. The class is registered when
 * it loads. The constructor activates the managed peer only for direct instances, and the
 * reference list keeps attached objects reachable from Java.
 */
package mono.com.brooklyn.bloomsdk.print.pipeline.common;

public class LayoutListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.galbeza.bloomsdk.print.pipeline.common.LayoutListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// "()V" marks the callback as taking no arguments and returning void, which matches
		// n_onLayoutExpired.
		__md_methods = 
			"n_onLayoutExpired:()V:GetOnLayoutExpiredHandler:Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.ILayoutListenerInvoker, PrintLibraryBinding_Android\n" +
			"";
		mono.android.Runtime.register ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.ILayoutListenerImplementor, PrintLibraryBinding_Android", LayoutListenerImplementor.class, __md_methods);
	}

	public LayoutListenerImplementor ()
	{
		super ();
		// An instance of a Java subclass skips activation, so the peer is never created as this
		// base type.
		if (getClass () == LayoutListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Brooklyn.Bloomsdk.Print.Pipeline.Common.ILayoutListenerImplementor, PrintLibraryBinding_Android", "", this, new java.lang.Object[] {  });
		}
	}

	private native void n_onLayoutExpired ();

	public void onLayoutExpired ()
	{
		n_onLayoutExpired ();
	}

	/**
	 * Created lazily on the first add; clearing it keeps the list allocated.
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
