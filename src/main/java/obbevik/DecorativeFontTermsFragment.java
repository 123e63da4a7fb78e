/*
 * Dialog fragment whose creation, dialog building, view inflation and view setup callbacks each
 * forward to a native method bound to its managed counterpart. For a shown dialog, Android calls
 * these in that order, so work done in onCreate is in place before the dialog and its view are
 * built. Registration in the static block comes before any constructor runs, and the reference
 * list holds objects the runtime pins to this instance.
 */
package obbevik;

public class DecorativeFontTermsFragment
	extends calderen.BaseDialogFragment_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// There are four entries, one per forwarded callback, each giving the native method name,
		// its JNI signature and the handler lookup name, separated by colons.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DecorativeFontTermsFragment, Asura.android", DecorativeFontTermsFragment.class, __md_methods);
	}

	public DecorativeFontTermsFragment ()
	{
		super ();
		// The getClass check skips activation for subclasses, which activate their own managed
		// types.
		if (getClass () == DecorativeFontTermsFragment.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DecorativeFontTermsFragment, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}

	public DecorativeFontTermsFragment (int layoutId)
	{
		super (layoutId);
		if (getClass () == DecorativeFontTermsFragment.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DecorativeFontTermsFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { layoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public android.app.Dialog onCreateDialog (android.os.Bundle savedInstanceState)
	{
		// Whatever Dialog the native side returns, null included, goes back to the fragment
		// machinery unchanged.
		return n_onCreateDialog (savedInstanceState);
	}

	private native android.app.Dialog n_onCreateDialog (android.os.Bundle savedInstanceState);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle savedInstanceState)
	{
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing keeps the list object, so later additions reuse it. Before any addition the
		// null check makes this call do nothing.
		if (refList != null)
			refList.clear ();
	}
}
