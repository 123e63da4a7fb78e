/*
 * Connects a bottom-sheet dialog fragment to a managed .NET implementation. Dialog creation, view
 * creation, view setup and hidden-state changes all pass straight through to native methods that
 * are registered when the class is first initialized. The constructors attach each instance to its
 * managed peer, and the returned Dialog and View come back unchanged from the native side. A
 * lazily created list holds objects handed over by the runtime.
 */
package talmerix;

public class AddContentFragment
	extends calderen.BaseBottomSheetDialogFragment_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onHiddenChanged:(Z)V:GetOnHiddenChanged_ZHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DesignEdit.AddContentFragment, Asura.android", AddContentFragment.class, __md_methods);
	}


	public AddContentFragment ()
	{
		super ();
		// The empty signature string selects the managed parameterless constructor; the int
		// overload below passes "System.Int32" so that the layout id reaches the matching managed
		// constructor.
		if (getClass () == AddContentFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEdit.AddContentFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public AddContentFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == AddContentFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEdit.AddContentFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public android.app.Dialog onCreateDialog (android.os.Bundle bundle)
	{
		// Whatever the native method returns, including null, is handed to the fragment framework
		// as the dialog.
		return n_onCreateDialog (bundle);
	}

	private native android.app.Dialog n_onCreateDialog (android.os.Bundle bundle);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);


	@Override
	public void onHiddenChanged (boolean hidden)
	{
		n_onHiddenChanged (hidden);
	}

	private native void n_onHiddenChanged (boolean hidden);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so a peer that never receives references needs no
		// allocation.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
