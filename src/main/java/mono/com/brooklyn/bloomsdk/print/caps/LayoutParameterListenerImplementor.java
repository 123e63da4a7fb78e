/*
 * Lets the Mono runtime receive layout-parameter events from the Java print library: an instance
 * implements the library's listener interface and passes each added, changed or deleted event
 * through a native method to a managed handler. The static block registers the method table once,
 * when the class loads. The constructor then attaches the managed peer. The reference list keeps
 * Java objects reachable for the managed side.
 */
package mono.com.brooklyn.bloomsdk.print.caps;

public class LayoutParameterListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.galbeza.bloomsdk.print.caps.LayoutParameterListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Each entry joins four colon-separated fields: the native method name, its JNI signature,
		// the managed handler getter, and the managed invoker type with its assembly. For example,
		// "(Ljava/lang/String;I)V" on the delete entry means a String and an int returning void,
		// which matches n_onLayoutParameterDeleted.
		__md_methods = 
			"n_onLayoutParameterAdded:(Ljava/lang/String;ILcom/galbeza/bloomsdk/print/caps/LayoutParameter;)V:GetOnLayoutParameterAdded_Ljava_lang_String_ILcom_galbeza_bloomsdk_print_caps_LayoutParameter_Handler:Com.Brooklyn.Bloomsdk.Print.Caps.ILayoutParameterListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onLayoutParameterChanged:(Ljava/lang/String;ILcom/galbeza/bloomsdk/print/caps/LayoutParameter;)V:GetOnLayoutParameterChanged_Ljava_lang_String_ILcom_galbeza_bloomsdk_print_caps_LayoutParameter_Handler:Com.Brooklyn.Bloomsdk.Print.Caps.ILayoutParameterListenerInvoker, PrintLibraryBinding_Android\n" +
			"n_onLayoutParameterDeleted:(Ljava/lang/String;I)V:GetOnLayoutParameterDeleted_Ljava_lang_String_IHandler:Com.Brooklyn.Bloomsdk.Print.Caps.ILayoutParameterListenerInvoker, PrintLibraryBinding_Android\n" +
			"";
		// Binds the native methods listed above to the managed type named here, so the register
		// call must run before any listener method is called.
		mono.android.Runtime.register ("Com.Brooklyn.Bloomsdk.Print.Caps.ILayoutParameterListenerImplementor, PrintLibraryBinding_Android", LayoutParameterListenerImplementor.class, __md_methods);
	}

	public LayoutParameterListenerImplementor ()
	{
		super ();
		// Activation runs only when this exact class is instantiated; an instance of a Java
		// subclass skips this call and is never activated as this base type.
		if (getClass () == LayoutParameterListenerImplementor.class) {
			// The empty signature string and empty argument array select the managed type's
			// parameterless constructor for the new peer.
			mono.android.TypeManager.Activate ("Com.Brooklyn.Bloomsdk.Print.Caps.ILayoutParameterListenerImplementor, PrintLibraryBinding_Android", "", this, new java.lang.Object[] {  });
		}
	}

	private native void n_onLayoutParameterAdded (java.lang.String category, int index, com.galbeza.bloomsdk.print.caps.LayoutParameter parameter);

	public void onLayoutParameterAdded (java.lang.String category, int index, com.galbeza.bloomsdk.print.caps.LayoutParameter parameter)
	{
		n_onLayoutParameterAdded (category, index, parameter);
	}

	private native void n_onLayoutParameterChanged (java.lang.String category, int index, com.galbeza.bloomsdk.print.caps.LayoutParameter parameter);

	public void onLayoutParameterChanged (java.lang.String category, int index, com.galbeza.bloomsdk.print.caps.LayoutParameter parameter)
	{
		n_onLayoutParameterChanged (category, index, parameter);
	}

	private native void n_onLayoutParameterDeleted (java.lang.String category, int id);

	public void onLayoutParameterDeleted (java.lang.String category, int id)
	{
		n_onLayoutParameterDeleted (category, id);
	}

	/**
	 * Holds objects attached by the managed side so they stay reachable from the Java garbage
	 * collector as long as this listener is; it is created lazily on the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; a call before any add does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
