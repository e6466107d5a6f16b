// Stand-in for the licensed OCR engine's vehicle-licence result and its display switches, as the app reads them.
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class EXVECardResult implements Parcelable {
    /** Whether a scan goes through the edit screen first. */
    public static boolean enableEdit = true;
    /** Which fields the result screens show. */
    public static boolean showPlateNo = true;
    public static boolean showVehicleType = true;
    public static boolean showOwner = true;
    public static boolean showAddress = true;
    public static boolean showModel = true;
    public static boolean showUseCharacter = true;
    public static boolean showEngineNo = true;
    public static boolean showVin = true;
    public static boolean showRegisterDate = true;
    public static boolean showIssueDate = true;
    public static boolean showFullImage = true;

    public String plateNo;
    public String vehicleType;
    public String owner;
    public String address;
    public String model;
    public String useCharacter;
    public String engineNo;
    public String vin;
    public String registerDate;
    public String issueDate;
    /** The card as scanned. */
    public Bitmap cardImage;

    public EXVECardResult() {
    }

    private EXVECardResult(Parcel in) {
        plateNo = in.readString();
        vehicleType = in.readString();
        owner = in.readString();
        address = in.readString();
        model = in.readString();
        useCharacter = in.readString();
        engineNo = in.readString();
        vin = in.readString();
        registerDate = in.readString();
        issueDate = in.readString();
        cardImage = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(plateNo);
        out.writeString(vehicleType);
        out.writeString(owner);
        out.writeString(address);
        out.writeString(model);
        out.writeString(useCharacter);
        out.writeString(engineNo);
        out.writeString(vin);
        out.writeString(registerDate);
        out.writeString(issueDate);
        out.writeParcelable(cardImage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EXVECardResult> CREATOR = new Creator<EXVECardResult>() {
        @Override
        public EXVECardResult createFromParcel(Parcel in) {
            return new EXVECardResult(in);
        }

        @Override
        public EXVECardResult[] newArray(int size) {
            return new EXVECardResult[size];
        }
    };
}
