/*
 * Makes a span of text clickable for managed code. When the user taps the span, ClickableSpan
 * calls onClick with the widget holding the text, and the call passes to a native method bound
 * when the class loads.
 */
package lorsaria;

public class ImagePickerFragment_Cspan
	extends android.text.style.ClickableSpan
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onClick:(Landroid/view/View;)V:GetOnClick_Landroid_view_View_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.ImagePickerFragment+Cspan, Asura.android", ImagePickerFragment_Cspan.class, __md_methods);
	}


	public ImagePickerFragment_Cspan ()
	{
		super ();
		if (getClass () == ImagePickerFragment_Cspan.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.ImagePickerFragment+Cspan, Asura.android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Link colour and underline come from the inherited updateDrawState, since only onClick is
	 * bound.
	 */
	public void onClick (android.view.View widget)
	{
		n_onClick (widget);
	}

	private native void n_onClick (android.view.View widget);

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
