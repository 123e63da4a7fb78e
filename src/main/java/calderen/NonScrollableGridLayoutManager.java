/*
 * Grid layout manager whose permission to scroll in each direction is decided by native handlers.
 * RecyclerView consults canScrollVertically and canScrollHorizontally before scrolling, so their
 * results gate scrolling on each axis. The three constructors mirror GridLayoutManager's, and for
 * the exact class each activates the managed counterpart with a matching signature.
 */
package calderen;

public class NonScrollableGridLayoutManager
	extends androidx.recyclerview.widget.GridLayoutManager
	implements
		mono.android.IGCUserPeer
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Only the two scroll queries go to native code; spans, measuring and layout stay with
		// GridLayoutManager.
		__md_methods = 
			"n_canScrollVertically:()Z:GetCanScrollVerticallyHandler\n" +
			"n_canScrollHorizontally:()Z:GetCanScrollHorizontallyHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.NonScrollableGridLayoutManager, Asura.android", NonScrollableGridLayoutManager.class, __md_methods);
	}


	public NonScrollableGridLayoutManager (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super (context, attrs, defStyleAttr, defStyleRes);
		if (getClass () == NonScrollableGridLayoutManager.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.NonScrollableGridLayoutManager, Asura.android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { context, attrs, defStyleAttr, defStyleRes });
	}


	public NonScrollableGridLayoutManager (android.content.Context context, int spanCount)
	{
		super (context, spanCount);
		// The signature has one colon-separated entry per argument. For new
		// NonScrollableGridLayoutManager(context, 3), the Context and Int32 entries pair with
		// {context, 3}, where 3 is boxed to an Integer.
		if (getClass () == NonScrollableGridLayoutManager.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.NonScrollableGridLayoutManager, Asura.android", "Android.Content.Context, Mono.Android:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { context, spanCount });
	}


	public NonScrollableGridLayoutManager (android.content.Context context, int spanCount, int orientation, boolean reverseLayout)
	{
		super (context, spanCount, orientation, reverseLayout);
		// reverseLayout is boxed to a Boolean, matching the final System.Boolean entry.
		if (getClass () == NonScrollableGridLayoutManager.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.NonScrollableGridLayoutManager, Asura.android", "Android.Content.Context, Mono.Android:System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib:System.Boolean, System.Private.CoreLib", this, new java.lang.Object[] { context, spanCount, orientation, reverseLayout });
	}


	@Override
	public boolean canScrollVertically ()
	{
		// super is not called, so GridLayoutManager's own orientation-based answer is never
		// consulted; the same holds for the horizontal query below.
		return n_canScrollVertically ();
	}

	private native boolean n_canScrollVertically ();


	@Override
	public boolean canScrollHorizontally ()
	{
		return n_canScrollHorizontally ();
	}

	private native boolean n_canScrollHorizontally ();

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
