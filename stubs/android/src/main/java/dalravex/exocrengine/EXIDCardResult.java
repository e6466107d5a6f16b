// Stand-in for the licensed OCR engine's ID-card result, as the app reads it.
package dalravex.exocrengine;

import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {
    /** 1 for the front side (the side with name and number). */
    public int o;
    /** The ID number. */
    public String p;
    /** The name. */
    public String q;
    public String r;
    public String s;
    public String t;
    public String u;
    /** Read from the back side. */
    public String v;
    /** Read from the back side. */
    public String w;

    public EXIDCardResult() {
    }

    private EXIDCardResult(Parcel in) {
        o = in.readInt();
        p = in.readString();
        q = in.readString();
        r = in.readString();
        s = in.readString();
        t = in.readString();
        u = in.readString();
        v = in.readString();
        w = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(o);
        out.writeString(p);
        out.writeString(q);
        out.writeString(r);
        out.writeString(s);
        out.writeString(t);
        out.writeString(u);
        out.writeString(v);
        out.writeString(w);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel in) {
            return new EXIDCardResult(in);
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            return new EXIDCardResult[size];
        }
    };
}
