/*
 * Shows a recognized result in editable fields so the user can correct it before it is returned.
 * onCreate removes rows turned off by EXVECardResult's static show flags, fills the fields from
 * the EXTRA_RECO_RESULT extra and shows CaptureActivity.sCardImage. The return button calls
 * onVEReturn, which copies the field texts into editedResult, compares them with baseResult, and
 * sends both back to CaptureActivity with RESULT_RETURN and an EDITED flag.
 */
package dalravex.vecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalravex.exocrengine.EXVECardResult;

public class VECardEditActivity extends Activity {

	private int editMode;
	private TextView headerText;
	private String pendingText;
	private int cursorPosition;
	private int initialCount = 1;
	private int maxRequestCount = 100;

	private EditText inputField;
	private Button confirmButton;
	private Button cancelButton;

	/**
	 * Result read from the intent; null when the extra is absent.
	 */
	private EXVECardResult originalResult;
	private ImageView fullImageView;
	/**
	 * baseResult is what edits are compared against and is sent back as the recognized result;
	 * editedResult collects the field texts.
	 */
	private EXVECardResult baseResult = null;
	private EXVECardResult editedResult = null;

    private EditText plateNoEdit;
    private EditText vehicleTypeEdit;
    private EditText ownerEdit;
    private EditText addressEdit;
    private EditText modelEdit;
    private EditText useCharacterEdit;
    private EditText engineNoEdit;
    private EditText vinEdit;
    private EditText registerDateEdit;
    private EditText issueDateEdit;

	private LinearLayout plateNoBg;
	private LinearLayout vehicleTypeBg;
	private LinearLayout ownerBg;
	private LinearLayout addressBg;
	private LinearLayout modelBg;
	private LinearLayout useCharacterBg;
	private LinearLayout engineNoBg;
	private LinearLayout vinBg;
	private LinearLayout registerDateBg;
	private LinearLayout issueDateBg;
    private LinearLayout fullImageBg;

    private boolean hasChanges;
    private final String TAG = this.getClass().getName();

    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int idVEedit = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "layout", "vecardrstedit");
        setContentView(idVEedit);

        int idPlateNo = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardPlateNoEditText");
        plateNoEdit = (EditText) findViewById(idPlateNo);
        int idVehicleType = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardVehicleTypeEditText");
        vehicleTypeEdit = (EditText) findViewById(idVehicleType);
        int idOwner = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardOwnerEditText");
        ownerEdit = (EditText) findViewById(idOwner);
        int idAddress = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardAddressEditText");
        addressEdit = (EditText) findViewById(idAddress);
        int idModel = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardModelEditText");
        modelEdit = (EditText) findViewById(idModel);
        int idUseCharacter = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardUseCharacterEditText");
        useCharacterEdit = (EditText) findViewById(idUseCharacter);
    	int idEngineNo = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardEngineNoEditText");
        engineNoEdit = (EditText) findViewById(idEngineNo);
        int idVin = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardVINEditText");
        vinEdit = (EditText) findViewById(idVin);
        int idRegisterDte = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardRegisterDateEditText");
        registerDateEdit = (EditText) findViewById(idRegisterDte);
        int idIssueDate = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardIssueDateEditText");
        issueDateEdit = (EditText) findViewById(idIssueDate);

        int idPBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardPlateNoBG");
        plateNoBg = (LinearLayout) findViewById(idPBg);
        int idVTBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardVehicleTypeBG");
        vehicleTypeBg = (LinearLayout) findViewById(idVTBg);
        int idOwnerBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardOwnerBG");
        ownerBg = (LinearLayout) findViewById(idOwnerBg);
        int idAddressBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardAddressBG");
        addressBg = (LinearLayout) findViewById(idAddressBg);
        int idModelBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardModelBG");
        modelBg = (LinearLayout) findViewById(idModelBg);
        int idUseChBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardUseCharacterBG");
        useCharacterBg = (LinearLayout) findViewById(idUseChBg);
        int idEngNoBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardEngineNoBG");
        engineNoBg = (LinearLayout) findViewById(idEngNoBg);
        int idVinBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardVINBG");
        vinBg = (LinearLayout) findViewById(idVinBg);
        int idRegDteBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardRegisterDateBG");
        registerDateBg = (LinearLayout) findViewById(idRegDteBg);
        int idIssDteBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VECardIssueDateBG");
        issueDateBg = (LinearLayout) findViewById(idIssDteBg);
        int idFullImgBg = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VEFullImageBG");
        fullImageBg = (LinearLayout) findViewById(idFullImgBg);

        // Rows whose show flag is off are removed from the layout; the image row is only made
        // invisible, so it keeps its space.
        if (!EXVECardResult.showPlateNo) plateNoBg.setVisibility(View.GONE);
        if (!EXVECardResult.showVehicleType) vehicleTypeBg.setVisibility(View.GONE);
        if (!EXVECardResult.showOwner) ownerBg.setVisibility(View.GONE);
        if (!EXVECardResult.showAddress) addressBg.setVisibility(View.GONE);
        if (!EXVECardResult.showModel) modelBg.setVisibility(View.GONE);
        if (!EXVECardResult.showUseCharacter) useCharacterBg.setVisibility(View.GONE);
        if (!EXVECardResult.showEngineNo) engineNoBg.setVisibility(View.GONE);
        if (!EXVECardResult.showVin) vinBg.setVisibility(View.GONE);
        if (!EXVECardResult.showRegisterDate) registerDateBg.setVisibility(View.GONE);
        if (!EXVECardResult.showIssueDate) issueDateBg.setVisibility(View.GONE);
        if (!EXVECardResult.showFullImage) fullImageBg.setVisibility(View.INVISIBLE);


        // Defaults come first: without a recognized result, baseResult stays all empty strings, so
        // any typed text counts as an edit.
        resetBaseResult();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			// The activity cannot run without extras; returnResult always adds the result and the
			// caller's extras.
			throw new IllegalStateException("Didn't find any extras!");
		}

		originalResult = (EXVECardResult) bundle.getParcelable(CaptureActivity.EXTRA_RECO_RESULT);
		if (originalResult != null) {
			baseResult = originalResult;
            plateNoEdit.setText(originalResult.plateNo);
            vehicleTypeEdit.setText(originalResult.vehicleType);
            ownerEdit.setText(originalResult.owner);
            addressEdit.setText(originalResult.address);
            modelEdit.setText(originalResult.model);
            useCharacterEdit.setText(originalResult.useCharacter);
            engineNoEdit.setText(originalResult.engineNo);
            vinEdit.setText(originalResult.vin);
            registerDateEdit.setText(originalResult.registerDate);
            issueDateEdit.setText(originalResult.issueDate);

            ImageView fullImageView = (ImageView) findViewById(ResourceIds.getIdentifier(
                    getApplicationContext().getPackageName(), "id",
                    "VEFullImageView"));

            // The image comes through the static field, not the intent; if none was stored, the
            // image view is left empty.
            if (CaptureActivity.sCardImage != null) {
		        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
			    int imageW = dm.widthPixels;
                
                fullImageView.setAdjustViewBounds(true);
                fullImageView.setMaxWidth(imageW);
                // Height is capped at 0.63084 of the screen width, so a 1080 px wide screen allows
                // at most 681 px; FIT_XY then stretches the bitmap to the view's bounds.
                fullImageView.setMaxHeight((int) (imageW * 0.63084));
                fullImageView.setScaleType(ScaleType.FIT_XY);
				fullImageView.setImageBitmap(CaptureActivity.sCardImage);
			}
		}
	}

	/**
	 * Both results get new objects, but only baseResult's fields are set here; editedResult's
	 * fields are filled later by copyEditsToResult.
	 */
	private void resetBaseResult() {
		baseResult = new EXVECardResult();
		editedResult = new EXVECardResult();

	    baseResult.plateNo = "";
        baseResult.vehicleType = "";
        baseResult.owner = "";
        baseResult.address = "";
        baseResult.model = "";
        baseResult.useCharacter = "";
        baseResult.engineNo = "";
        baseResult.vin = "";
        baseResult.registerDate = "";
        baseResult.issueDate = "";
	}

    /**
     * A field is copied only when its view was found; a missing view leaves that field of
     * editedResult as the new object set it.
     */
    private void copyEditsToResult() {
        if (plateNoEdit != null)
            editedResult.plateNo = plateNoEdit.getText().toString();
        if (vehicleTypeEdit != null)
            editedResult.vehicleType = vehicleTypeEdit.getText().toString();
        if (ownerEdit != null)
            editedResult.owner = ownerEdit.getText().toString();
        if (addressEdit != null)
            editedResult.address = addressEdit.getText().toString();
        if (modelEdit != null)
            editedResult.model = modelEdit.getText().toString();
        if (useCharacterEdit != null)
            editedResult.useCharacter = useCharacterEdit.getText().toString();
        if (engineNoEdit != null)
        	editedResult.engineNo = engineNoEdit.getText().toString();
        if (vinEdit != null)
            editedResult.vin = vinEdit.getText().toString();
        if (registerDateEdit != null)
            editedResult.registerDate = registerDateEdit.getText().toString();
        if (issueDateEdit != null)
            editedResult.issueDate = issueDateEdit.getText().toString();
    }

    /**
     * True when any of the ten fields differs from baseResult; a recognized plate left as it is
     * plus a corrected VIN gives true. It reads editedResult, so copyEditsToResult must run first.
     */
    private boolean hasEdits() {
        return (!(editedResult.plateNo.equals(baseResult.plateNo)) ||
                !(editedResult.vehicleType.equals(baseResult.vehicleType)) ||
                !(editedResult.owner.equals(baseResult.owner)) ||
                !(editedResult.address.equals(baseResult.address)) ||
                !(editedResult.model.equals(baseResult.model)) ||
                !(editedResult.useCharacter.equals(baseResult.useCharacter)) ||
                !(editedResult.engineNo.equals(baseResult.engineNo)) ||
                !(editedResult.vin.equals(baseResult.vin)) ||
                !(editedResult.registerDate.equals(baseResult.registerDate)) ||
                !(editedResult.issueDate.equals(baseResult.issueDate))
        );
    }

    /**
     * Return button handler: the intent carries baseResult as the recognized result and
     * editedResult as the final one, and EDITED is true only when hasEdits finds a change.
     */
    public void onVEReturn(View view) {
    	copyEditsToResult();

    	Intent intent = new Intent(VECardEditActivity.this, CaptureActivity.class);
		intent.putExtra(CaptureActivity.EXTRA_RECO_RESULT, baseResult); 
		intent.putExtra(CaptureActivity.EXTRA_FINAL_RESULT, editedResult);
        setResult(CaptureActivity.RESULT_RETURN, intent);

        if (hasEdits()) {
    		intent.putExtra(CaptureActivity.EXTRA_EDITED, true);
        }
        else {
    		intent.putExtra(CaptureActivity.EXTRA_EDITED, false);
        }

		baseResult = null;
        editedResult = null;
        // CaptureActivity receives RESULT_RETURN in onActivityResult and hands it to its own
        // caller.
        finish();
    }
}
