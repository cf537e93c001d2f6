/*
 * Shared instances of one class serve many callback interfaces, and the integer kind each holds
 * picks which branch apply, e, f and k run. For kind 0, apply queries the transport contexts that
 * have events and passes the cursor to p_2.O together with EVENT_CURSOR, whose kind 1 branch turns
 * each row into a context object. k rebuilds media and track objects from Bundles, using defaults
 * for keys that are absent. e reads a JSON object with baseAddress, size, name and uuid, or hands
 * kind 18 to y7.a_2.b. The other methods log an activity result, report an error, name the
 * installer or filter ID3 frames.
 */
package transport.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.Assertions;
import com.google.firebase.FirebaseCommonRegistrar;

import d4.w_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import k7.e0_2;

import transport.codec.o_2;
import transport.codec.p_2;

import logging.StackTraceProvider;

import p3.d1_2;
import p3.k0_2;
import p3.q0_2;
import p3.r0_2;
import p3.s1_2;
import p3.t1_2;
import p3.z0_2;

import x7.a0_2;

/** Shared implementation of several callbacks; each instance dispatches on its kind. */
public final class PayloadConverter
    implements p_2.b_2,
        p3.k_2.a_2,
        g5.p_2.a_2,
        g5.h_2,
        u3.n_2,
        Id3Decoder.FramePredicate,
        v8.g_2.a_2,
        y7.a_2.a_3,
        d3.e_2,
        ActivityResultCallback {

  public static final PayloadConverter CONTEXT_QUERY =
      new PayloadConverter(0);
  public static final PayloadConverter EVENT_CURSOR =
      new PayloadConverter(1);
  public static final PayloadConverter BUNDLE_SOURCE =
      new PayloadConverter(2);
  public static final PayloadConverter PLAYLIST_BUNDLE =
      new PayloadConverter(3);
  public static final PayloadConverter QUERY_BUNDLE =
      new PayloadConverter(4);
  public static final PayloadConverter TRACK_BUNDLE =
      new PayloadConverter(5);
  public static final PayloadConverter ROUTE_BUNDLE =
      new PayloadConverter(6);
  public static final PayloadConverter SEGMENT_BUNDLE =
      new PayloadConverter(8);
  public static final PayloadConverter PROVIDER_BUNDLE =
      new PayloadConverter(10);
  public static final PayloadConverter LOCATION_BUNDLE =
      new PayloadConverter(11);
  public static final PayloadConverter ORIGIN_BUNDLE =
      new PayloadConverter(12);
  public static final PayloadConverter CHUNK_BUNDLE =
      new PayloadConverter(13);
  public static final PayloadConverter ROUTING_BUNDLE =
      new PayloadConverter(14);
  public static final PayloadConverter SEGMENT_INDEX_BUNDLE =
      new PayloadConverter(15);
  public static final PayloadConverter CLIP_BUNDLE =
      new PayloadConverter(16);
  public static final PayloadConverter SOURCE_BUNDLE =
      new PayloadConverter(17);
  public static final PayloadConverter FRAME_BUNDLE =
      new PayloadConverter(18);
  public static final PayloadConverter GROUP_BUNDLE =
      new PayloadConverter(19);
  public static final PayloadConverter MARKER_BUNDLE =
      new PayloadConverter(20);
  public static final PayloadConverter TIMELINE_BUNDLE =
      new PayloadConverter(21);
  /**
   * Set once in the constructor and never changed, so a shared constant always takes the same
   * branch in apply, e, f and k.
   */
  public final int kind;

  public PayloadConverter(int kind) {
    this.kind = kind;
  }

  @Override
  public Object apply(Object object) {
    // Only kinds 0 and 1 have their own branch; every other kind casts the argument to a0_2 and
    // returns its b8.a_2.b.h text as UTF-8 bytes, so a different argument type throws
    // ClassCastException.
    switch (this.kind) {
      default: {
        a0_2 report = (a0_2) object;
        return b8.a_2.b.h(report).getBytes(Charset.forName("UTF-8"));
      }
      case 0: {
        SQLiteDatabase database = (SQLiteDatabase) object;
        // The join yields one row per event, and distinct folds them into one row per context. The
        // column order here (0 _id, 1 backend_name, 2 priority, 3 extras) is what the kind 1
        // branch reads by position.
        Cursor cursor = database.rawQuery(
            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
            new String[0]);
        // EVENT_CURSOR is the kind 1 instance, so its branch below converts these rows, and
        // p_2.O's return becomes this method's result.
        return p_2.O(cursor, EVENT_CURSOR);
      }
      case 1: {
        Cursor cursor = (Cursor) object;
        ArrayList list = new ArrayList<>();
        // moveToNext starts before the first row, so an empty cursor gives an empty list. Column
        // 0, the id, is not read.
        while (cursor.moveToNext()) {
          g3.i_2.a_2 builder = g3.i_2.a();
          builder.b(cursor.getString(1));
          // The stored int priority is turned back into a priority value by o3.a_2.b.
          builder.c(o3.a_2.b(cursor.getInt(2)));
          String extrasString = cursor.getString(3);
          // The extras column may be NULL, which gives a context with null extras rather than an
          // empty array.
          byte[] extras = extrasString == null ? null : Base64.decode(extrasString, Base64.DEFAULT);
          // The extras go straight into field b of the builder cast to g3.b_2.b_3, then a() builds
          // the context.
          g3.b_2.b_3 contextBuilder = (g3.b_2.b_3) builder;
          contextBuilder.b = extras;
          list.add(contextBuilder.a());
        }
        return list;
      }
    }
  }

  @Override
  public void onActivityResult(Object object) {
    n9.d_2 result = (n9.d_2) object;
    Intrinsics.checkNotNullParameter(result, "result");
    String message = Intrinsics.stringPlus("openImageActivity - result: ", result);
    Intrinsics.checkNotNullParameter(message, "msg");
    StackTraceElement[] stackTrace = StackTraceProvider.currentStackTrace();
    // Index 2 of the trace supplies the class name, so the trace must hold at least three frames
    // or this throws.
    String className = stackTrace[2].getClassName();
    // A null class name becomes the text "null"; otherwise e3.d_2.a derives the tag suffix from
    // the name and ".".
    String simpleName = className == null
        ? "null"
        : e3.d_2.a(className, ".", 0, false, 6, 1, "this as java.lang.String).substring(startIndex)");
    Log.d(Intrinsics.stringPlus("WALL_nezuko4#", simpleName), message);
  }

  @Override
  public void d(Object object) {
    d1_2.d_2 listener = (d1_2.d_2) object;
    // The listener gets an error built from k0_2(1) with the code 1003.
    listener.K(p3.s_2.c(new k0_2(1), 1003));
  }

  @Override
  public Object e(JsonReader jsonReader) throws IOException {
    switch (this.kind) {
      case 18: {
        return y7.a_2.b(jsonReader);
      }
      default:
    }
    jsonReader.beginObject();
    Long baseAddress = null;
    String name = null;
    Long size = null;
    String uuid = null;
    while (jsonReader.hasNext()) {
      // Keys that are not recognised are skipped, so extra fields in the JSON do not stop the
      // parse.
      String key = o_2.a(jsonReader);
      switch (key) {
        default: {
          jsonReader.skipValue();
          break;
        }
        case "uuid": {
          // The uuid is optional and is not checked afterwards.
          byte[] uuidBytes = Base64.decode(jsonReader.nextString(), Base64.NO_WRAP);
          // The uuid is read as NO_WRAP Base64 and its bytes are turned into a String with the
          // charset a0_2.a.
          uuid = new String(uuidBytes, a0_2.a);
          break;
        }
        case "size": {
          size = jsonReader.nextLong();
          break;
        }
        case "name": {
          name = jsonReader.nextString();
          Objects.requireNonNull(name, "Null name");
          break;
        }
        case "baseAddress": {
          baseAddress = jsonReader.nextLong();
        }
      }
    }
    jsonReader.endObject();
    // The names of absent required fields are collected in order. For example, with baseAddress
    // and name absent the message is "Missing required properties: baseAddress name".
    String missing;
    if (baseAddress == null) {
      missing = " baseAddress";
    } else {
      missing = "";
    }
    if (size == null) {
      missing = missing + " size";
    }
    if (name == null) {
      missing = missing + " name";
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
    // baseAddress, size and name are non-null here; uuid may still be null.
    return new x7.n_2(baseAddress, size, name, uuid, null);
  }

  @Override
  public u3.i_2[] f() {
    // Each branch returns a one-element array. Kind 12 gets c4.c_2, kind 10 leaves the switch, and
    // every other kind gets w_2.
    switch (this.kind) {
      default: {
        return new u3.i_2[]{new w_2()};
      }
      case 12: {
        return new u3.i_2[]{new c4.c_2()};
      }
      case 10:
    }
    // Only kind 10 reaches this line.
    return new u3.i_2[]{new w3.b_2(0)};
  }

  @Override
  public String h(Object object) {
    Context context = (Context) object;
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();
    String installerPackageName = packageManager.getInstallerPackageName(packageName);
    // A null installer name gives the empty string; otherwise the name passes through
    // FirebaseCommonRegistrar.a.
    return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
  }

  @Override
  public p3.k_2 k(Bundle bundle) {
    switch (this.kind) {
      case 2:
        return new p3.s_2(bundle);
      case 4: {
        // A missing media id becomes "", so the non-null check below cannot fail on an absent key.
        String mediaId = bundle.getString(q0_2.b(0), "");
        Objects.requireNonNull(mediaId);
        Bundle liveBundle = bundle.getBundle(q0_2.b(1));
        // Missing sub-bundles fall back to the shared defaults t, V and u; present ones are
        // rebuilt through the k method of each type's creator.
        q0_2.g_2 liveConfiguration = liveBundle == null
            ? q0_2.g_2.t
            : (q0_2.g_2) q0_2.g_2.u.k(liveBundle);
        Bundle metadataBundle = bundle.getBundle(q0_2.b(2));
        r0_2 metadata = metadataBundle == null
            ? r0_2.V
            : (r0_2) r0_2.W.k(metadataBundle);
        Bundle clippingBundle = bundle.getBundle(q0_2.b(3));
        q0_2.e_2 clipping = clippingBundle == null
            ? q0_2.e_2.u
            : (q0_2.e_2) q0_2.d_2.t.k(clippingBundle);
        return new q0_2(mediaId, clipping, null, liveConfiguration, metadata);
      }
      case 5: {
        // The int under key "0" must equal 1. An absent key reads as -1 and fails with
        // IllegalArgumentException.
        Assertions.checkArgument(bundle.getInt(Integer.toString(0, 36), -1) == 1);
        float rating = bundle.getFloat(Integer.toString(1, 36), -1.0F);
        // A rating of -1, also the default for an absent key, selects the no-argument constructor.
        return rating == -1.0F ? new z0_2() : new z0_2(rating);
      }
      case 6: {
        int mediaItemIndex = bundle.getInt(d1_2.e_2.a(0), -1);
        q0_2 mediaItem = g5.b_2.c(q0_2.t, bundle.getBundle(d1_2.e_2.a(1)));
        int periodIndex = bundle.getInt(d1_2.e_2.a(2), -1);
        // C.TIME_UNSET is the value used when a position is absent.
        long positionMs = bundle.getLong(d1_2.e_2.a(3), C.TIME_UNSET);
        long contentPositionMs = bundle.getLong(d1_2.e_2.a(4), C.TIME_UNSET);
        int adGroupIndex = bundle.getInt(d1_2.e_2.a(5), -1);
        int adIndexInAdGroup = bundle.getInt(d1_2.e_2.a(6), -1);
        return new d1_2.e_2(null, mediaItemIndex, mediaItem, null, periodIndex, positionMs,
            contentPositionMs, adGroupIndex, adIndexInAdGroup);
      }
      case 7: {
        k7.p_2 windows = s1_2.a(s1_2.d_2.I, v5.a_2.i(bundle, s1_2.s(0)));
        k7.p_2 periods = s1_2.a(s1_2.b_2.v, v5.a_2.i(bundle, s1_2.s(1)));
        int[] shuffledIndices = bundle.getIntArray(s1_2.s(2));
        // Without stored indices the order is the identity over the window count; for example, 3
        // windows give {0, 1, 2}.
        if (shuffledIndices == null) {
          int count = ((e0_2) windows).r;
          shuffledIndices = new int[count];
          for (int index = 0; index < count; index++) {
            shuffledIndices[index] = index;
          }
        }
        return new s1_2.c_2(windows, periods, shuffledIndices);
      }
      case 8: {
        p4.e0_2 trackGroup = g5.b_2.c(p4.e0_2.s, bundle.getBundle(t1_2.a_2.a(0)));
        Objects.requireNonNull(trackGroup);
        int[] storedSupport = bundle.getIntArray(t1_2.a_2.a(1));
        // Missing arrays are replaced with zeroed arrays, one element per track as given by
        // trackGroup.o.
        int[] defaultSupport = new int[trackGroup.o];
        int[] trackSupport = storedSupport == null ? defaultSupport : storedSupport;
        int trackType = bundle.getInt(t1_2.a_2.a(2), -1);
        boolean[] storedSelected = bundle.getBooleanArray(t1_2.a_2.a(3));
        boolean[] defaultSelected = new boolean[trackGroup.o];
        boolean[] trackSelected = storedSelected == null ? defaultSelected : storedSelected;
        return new t1_2.a_2(trackGroup, trackSupport, trackType, trackSelected);
      }
      case 14: {
        p3.k_2.a_2 groupCreator = p4.e0_2.s;
        ArrayList groupBundles = bundle.getParcelableArrayList(Integer.toString(0, 36));
        p4.e0_2[] groups =
            (p4.e0_2[]) g5.b_2.b(groupCreator, groupBundles, e0_2.s).toArray(new p4.e0_2[0]);
        return new p4.f0_2(groups);
      }
      case 15: {
        int groupIndex = bundle.getInt(d5.d_2.f_2.a(0), -1);
        int[] tracks = bundle.getIntArray(d5.d_2.f_2.a(1));
        int type = bundle.getInt(d5.d_2.f_2.a(2), -1);
        // Absent keys read as -1, so both the group index and the type must be stored and
        // non-negative.
        Assertions.checkArgument(groupIndex >= 0 && type >= 0);
        Objects.requireNonNull(tracks);
        return new d5.d_2.f_2(groupIndex, tracks, type);
      }
      default: {
        // The group bundle is required; a missing one throws NullPointerException before any
        // parsing.
        Bundle groupBundle = bundle.getBundle(Integer.toString(0, 36));
        Objects.requireNonNull(groupBundle);
        p4.e0_2 trackGroup = (p4.e0_2) p4.e0_2.s.k(groupBundle);
        int[] trackIndices = bundle.getIntArray(Integer.toString(1, 36));
        d5.k_2.a_2 override;
        // A null index array uses the one-argument constructor, an empty array gives an empty
        // list, and any other array is wrapped in l7.b_2.a_2.
        if (trackIndices == null) {
          override = new d5.k_2.a_2(trackGroup);
        } else {
          List indexList = trackIndices.length == 0
              ? Collections.emptyList()
              : new l7.b_2.a_2(trackIndices);
          override = new d5.k_2.a_2(trackGroup, indexList);
        }
        return override;
      }
    }
  }

  @Override
  public final void b(Object object) {
    ((t3.i_2.a_2) object).a();
  }

  @Override
  public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
    // The result is true for the COMM and MLLT frames. When majorVersion is 2, the fourth
    // character is not compared. && binds tighter than ||, so each id is one group.
    return id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2) || id0 == 'M' && id1 == 'L' && id2 == 'L' && (id3 == 'T' || majorVersion == 2);
  }

  @Override
  public final u3.i_2[] l(Uri uri, Map map) {
    // The work is delegated to u3.m_2.a, which receives this instance along with the uri and the
    // map.
    return u3.m_2.a(this, uri, map);
  }
}
