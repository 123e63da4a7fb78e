/*
 * Lets a RecyclerView adapter take its item count, holder creation and binding from managed code.
 * RecyclerView asks getItemCount for the number of rows, calls onCreateViewHolder for each view
 * type it needs, and calls onBindViewHolder with a holder and a position from 0 to count minus
 * one. Each override forwards to a native method registered in the static block.
 */
package obbevik;

public class CategoryAdapter
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.CategoryAdapter, Asura.android", CategoryAdapter.class, __md_methods);
	}


	public CategoryAdapter ()
	{
		super ();
		// Only a no-argument constructor exists, so any data the adapter shows comes from the
		// managed side after activation.
		if (getClass () == CategoryAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.CategoryAdapter, Asura.android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public int getItemCount ()
	{
		// If this returns 0, RecyclerView shows no rows and never asks for holders or bindings.
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	@Override
	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		// The holder may be one that RecyclerView reuses from another row, so binding must
		// overwrite everything the previous position set.
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup group, int viewType)
	{
		return n_onCreateViewHolder (group, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup group, int viewType);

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
		if (refList != null)
			refList.clear ();
	}
}
