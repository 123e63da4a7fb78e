/*
 * Checks, under Robolectric, the Java bridge classes that stand for managed types. Constructing
 * one must record exactly one activation with the right constructor signature and arguments, and
 * Android must be able to host them as activities, layout managers and dialogs. Every class must
 * register exactly its declared native methods, and monodroidAddReference must hold objects until
 * they are cleared. TypeManager.activations and Runtime.registrations are shared records, so each
 * assertion filters them by instance or class rather than relying on order. The last test checks
 * that a print pool hands the app's job listener to the controller it makes.
 */
package bridge;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galbeza.bloomsdk.print.*;
import com.galbeza.bloomsdk.print.caps.PrintParameter;
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig;
import com.galbeza.bloomsdk.print.pipeline.common.PipelineController;
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerFactory;
import com.galbeza.bloomsdk.print.pipeline.stage.PipelineControllerFactoryImpl;
import com.galbeza.bloomsdk.print.pipeline.stage.PipelineControllerPoolImpl;
import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;
import mono.com.brooklyn.bloomsdk.print.pipeline.common.JobListenerImplementor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B1: the app's bridge classes register with the .NET runtime, activate their peers and keep references. */
@RunWith(RobolectricTestRunner.class)
public class BridgeClassesTest {
	/**
	 * Assembly-qualified name for each int parameter in an activation signature; a signature with
	 * several parameters joins such names with colons.
	 */
	private static final String INT = "System.Int32, System.Private.CoreLib";
	/**
	 * Package directories walked for bridge classes; "mono/com" is a path, whose slash becomes a
	 * dot when file names are turned into class names.
	 */
	private static final String[] PACKAGES = { "calderen", "dortadex", "galnevio", "lorsaria", "obbevik", "talmerix",
			"talnolio", "activities", "crc64f3da62d0e6ee20cb", "mono/com" };

	/** Exactly one activation of peer (the base classes leave it to the subclass), under the type peer's class registered. */
	static void assertActivated(Object peer, String signature, Object... args) {
		List<TypeManager.Activation> found;
		// Streams over the shared list while holding its lock, so an activation recorded at the
		// same time cannot disturb the iteration.
		synchronized (TypeManager.activations) {
			found = TypeManager.activations.stream().filter(a -> a.instance() == peer).collect(Collectors.toList());
		}
		assertEquals(peer.getClass().getName(), 1, found.size());
		assertEquals(signature, found.get(0).signature());
		assertArrayEquals(args, found.get(0).args());
		// The activation's type name is the key into registrations, which ties this activation to
		// the registration made by the class's static block.
		assertSame(peer.getClass(), Runtime.registrations.get(found.get(0).type()).type());
	}

	@Test
	public void eachKindOfBridgeClassActivatesItsPeer() {
		Context context = RuntimeEnvironment.getApplication();
		View view = new View(context);
		calderen.MyCreationsFragment fragment = new calderen.MyCreationsFragment(7);
		// The int argument reaches the activation boxed, under the Int32 signature, and is
		// compared element by element with assertArrayEquals.
		assertActivated(fragment, INT, 7);
		assertActivated(new talnolio.SelectRegionDialog(), "");
		assertActivated(new obbevik.AgeVerificationFragment(9), INT, 9);
		assertActivated(new galnevio.MonitorChangePositionActivity(), "");
		assertActivated(new dortadex.PatternListAdapter(), "");
		assertActivated(new dortadex.PatternViewHolder(view), "Android.Views.View, Mono.Android", view);
		assertActivated(new lorsaria.AlbumLoader(context), "Android.Content.Context, Mono.Android", context);
		assertActivated(new lorsaria.ImagePickerFragment_Cspan(), "");
		assertActivated(new obbevik.YouTubePlayerListener(), "");

		// A callback goes to its native handler, which only the managed runtime binds.
		UnsatisfiedLinkError e = assertThrows(UnsatisfiedLinkError.class, () -> fragment.onHiddenChanged(true));
		assertTrue(e.getMessage(), e.getMessage().contains("n_onHiddenChanged"));
	}

	/** Android makes and shows them as the app does: the libraries' R classes, resources and themes are there. */
	@Test
	public void androidHostsTheBridgeClasses() {
		// setup() drives the activity through creation to resume and makes it visible, so the
		// support action bar exists only if the AppCompat theme and resources resolve.
		calderen.BaseAppCompatActivity_1 activity = Robolectric.buildActivity(calderen.BaseAppCompatActivity_1.class).setup().get();
		assertActivated(activity, "");
		assertNotNull(activity.getSupportActionBar());

		// spanCount=3 is read from this attribute set by the four-argument constructor, which is
		// why getSpanCount is checked against 3.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(androidx.recyclerview.R.attr.spanCount, "3").build();
		calderen.NonScrollableGridLayoutManager grid = new calderen.NonScrollableGridLayoutManager(activity, attrs, 0, 0);
		assertActivated(grid, "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:"
				+ INT + ":" + INT, activity, attrs, 0, 0);
		assertEquals(3, grid.getSpanCount());
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(grid);
		assertSame(grid, list.getLayoutManager());

		FragmentManager fragments = activity.getSupportFragmentManager();
		new calderen.BaseDialogFragment_1().show(fragments, "dialog");
		new calderen.BaseBottomSheetDialogFragment_1().show(fragments, "sheet");
		// show() only commits transactions; executing them now attaches both fragments and creates
		// their dialogs before isShowing is checked.
		fragments.executePendingTransactions();
		for (String tag : new String[] { "dialog", "sheet" })
			assertTrue(tag, ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog().isShowing());
	}

	@Test
	public void everyBridgeClassRegistersExactlyItsNativeMethods() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		List<String> names = new ArrayList<>();
		// The root is the parent of the calderen directory on the test classpath, so paths
		// relative to it turn into class names.
		Path root = Paths.get(loader.getResource("calderen").toURI()).getParent();
		for (String pkg : PACKAGES)
			try (Stream<Path> files = Files.walk(root.resolve(pkg))) {
				// Nested classes keep their $ in the file name and are included as binary names
				// such as Outer$Inner, which Class.forName accepts.
				files.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(root.relativize(f).toString().replace(".class", "").replace('/', '.')));
			}
		assertEquals(81, names.size()); // the 73 bridge files, 7 base classes and ParcelableCreator_1
		for (String name : names) {
			// Loading without initializing first gives a Class object even for lorsaria.Album,
			// whose initializer throws; the next call runs the static block that registers.
			Class<?> type = Class.forName(name, false, loader);
			try {
				Class.forName(name, true, loader);
			} catch (UnsatisfiedLinkError e) {
				// Album sets CREATOR from a native at class init, after registering: unbound here.
				assertEquals("lorsaria.Album", name);
				assertTrue(e.getMessage(), e.getMessage().contains("n_Create"));
			}
			// Keeps the first two colon fields of each table line, e.g.
			// "n_newArray:(I)[Ljava/lang/Object;" for ParcelableCreator_1, and filters out the
			// empty piece after the final newline.
			List<String> listed = Runtime.registrations.values().stream().filter(r -> r.type() == type)
					.flatMap(r -> Arrays.stream(r.methods().split("\n"))).filter(l -> !l.isEmpty())
					.map(l -> l.split(":")[0] + ":" + l.split(":")[1]).sorted().collect(Collectors.toList());
			List<String> natives = new ArrayList<>();
			for (Method m : type.getDeclaredMethods())
				if (Modifier.isNative(m.getModifiers()))
					natives.add(m.getName() + ":" + MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString());
			Collections.sort(natives);
			// Both lists are sorted, so the order of the table does not matter, but a missing,
			// extra or duplicated native does.
			assertEquals(name, natives, listed);
			assertEquals(name, 1, Runtime.registrations.values().stream().filter(r -> r.type() == type).count());
		}
	}

	/**
	 * The held object is created here so that, after return, only the peer's list refers to it
	 * strongly; the weak reference then shows whether the peer still keeps it.
	 */
	static WeakReference<Object> addReference(IGCUserPeer peer) {
		Object held = new Object();
		peer.monodroidAddReference(held);
		return new WeakReference<>(held);
	}

	@Test
	public void referencesAreKeptUntilCleared() {
		IGCUserPeer peer = new calderen.MyCreationsFragment();
		peer.monodroidClearReferences(); // before any add: nothing to clear
		WeakReference<Object> ref = addReference(peer);
		// A collection here must not reclaim an object the peer still holds.
		System.gc();
		assertNotNull(ref.get());
		peer.monodroidClearReferences();
		// System.gc is only a request, so it is repeated up to 20 times until the object is gone.
		for (int i = 0; i < 20 && ref.get() != null; i++)
			System.gc();
		assertNull(ref.get());
	}

	@Test
	public void printPoolTakesTheAppsJobListener() {
		List<PipelineController> made = new ArrayList<>();
		// getFactory is overridden to wrap the real factory: each controller it creates is
		// recorded, and the first one is returned.
		PipelineControllerPoolImpl pool = new PipelineControllerPoolImpl() {
			@Override
			public PipelineControllerFactory getFactory() {
				return (job, listener, allocator, config) -> {
					made.add(new PipelineControllerFactoryImpl().createPipelineController(job, listener, allocator, config));
					return made.get(0);
				};
			}
		};
		JobListenerImplementor listener = new JobListenerImplementor();
		assertActivated(listener, "");
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		pool.add(new PrintJob("job", new ArrayList<>(), new ArrayList<>(), dir, new PrintParameter(), new DestinationDevice(),
				PrintState.WAITING, 0f, "", "", null, false, PrintSourceType.PHOTO), listener, new PipelineConfig(), false);
		// An identity check: the controller must hold the very listener object passed to add.
		assertSame(listener, made.get(0).getJobListener());
	}
}
