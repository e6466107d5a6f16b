/*
 * Shows the fields recognised from a photographed vehicle card in editable text boxes next to the
 * captured photo, then hands the recognised and user-edited values back to the caller. onCreate
 * hides rows switched off by the static show flags on EXVECardResult, builds empty results, and
 * fills the boxes from the scan result carried by the launching Intent. When onVEReturn runs,
 * collectEdits copies the box texts into finalResult, hasChanges compares them with recoResult,
 * and both results go back with an edited flag. recoResult and finalResult are the shared state:
 * initResults must run before either is read, and onVEReturn clears them to block a second return.
 */
package dalravex.vecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalravex.exocrengine.EXVECardResult;

public class VEPhotoResultActivity extends Activity {
  private static final String smallPadding = "4dip";
  private static final String tinyPadding = "2dip";
  private static final String largePadding = "12dip";
  private static final String mediumPadding = "4dip";

  private static final int maxCount = 100;
  private int defaultCode = maxCount;
  private int stage = 1;

  private TextView headerView;
  private EditText noteEdit;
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
  private Button   okButton;
  private Button   cancelButton;
  private ImageView fullImageView;
  private LinearLayout plateNoBackground;
  private LinearLayout vehicleTypeBackground;
  private LinearLayout ownerBackground;
  private LinearLayout addressBackground;
  private LinearLayout modelBackground;
  private LinearLayout useCharacterBackground;
  private LinearLayout engineNoBackground;
  private LinearLayout vinBackground;
  private LinearLayout registerDateBackground;
  private LinearLayout issueDateBackground;
  private LinearLayout extraBackground;
  private boolean dirty;
  private String pendingText;

  /**
   * scanResult is what the launching Intent carried. recoResult is the baseline the edits are
   * compared with, either scanResult or an all-blank result. finalResult receives the edited text.
   */
  private EXVECardResult scanResult;
  private EXVECardResult recoResult;
  private EXVECardResult finalResult;
  private int imageWidth;
  private int imageHeight;

  // Logging.
  private final String logTag = getClass().getName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.v(logTag, "onCreate");

    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // The layout and every view id are looked up by name in the app's own package at run time, so
    // these strings must match the resource names exactly.
    setContentView(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "layout", "vecardrstedit_photo"));
    
    plateNoEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardPlateNoEditTextP"));
    vehicleTypeEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardVehicleTypeEditTextP"));
    ownerEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardOwnerEditTextP"));
    addressEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardAddressEditTextP"));
    modelEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardModelEditTextP"));
    useCharacterEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardUseCharacterEditTextP"));
    engineNoEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardEngineNoEditTextP"));
    vinEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardVINEditTextP"));
    registerDateEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardRegisterDateEditTextP"));
    issueDateEdit = (EditText) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardIssueDateEditTextP"));
    
    // Each row's background layout is kept so that the whole row, not just its text box, can be
    // hidden below.
    plateNoBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardPlateNoBGP"));
    vehicleTypeBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardVehicleTypeBGP"));
    ownerBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardOwnerBGP"));
    addressBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardAddressBGP"));
    modelBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardModelBGP"));
    useCharacterBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardUseCharacterBGP"));
    engineNoBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardEngineNoBGP"));
    vinBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardVINBGP"));
    registerDateBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardRegisterDateBGP"));
    issueDateBackground = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VECardIssueDateBGP"));
    
    // The show flags are static on EXVECardResult and are read only here, so changing them after
    // onCreate has no effect on an open screen. A hidden row still gets its text filled and still
    // has it collected on return.
    if(!EXVECardResult.showPlateNo){
    	plateNoBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showVehicleType){
    	vehicleTypeBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showOwner){
    	ownerBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showAddress){
    	addressBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showModel){
    	modelBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showUseCharacter){
    	useCharacterBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showEngineNo){
    	engineNoBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showVin){
    	vinBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showRegisterDate){
    	registerDateBackground.setVisibility(View.GONE);
    }
    if(!EXVECardResult.showIssueDate){
    	issueDateBackground.setVisibility(View.GONE);
    }

    // Initializing all the results to empty values
    initResults();

    // Get -- and store -- references to the objects we care about.
    Intent intent = getIntent();
    // Launching without any extras fails in onCreate. Extras that are present but hold no scan
    // result are allowed, and every box then keeps its layout default.
    Bundle extras = intent.getExtras();
    if (extras == null) {
      throw new IllegalStateException("Didn't find any extras!");
    }
    
    scanResult = (EXVECardResult) extras.getParcelable(CaptureActivity.EXTRA_SCAN_RESULT);

    if (scanResult != null){
    	// A non-null plate number is the only case in which the scan replaces the blank baseline
    	// from initResults. Otherwise the blank baseline stays, so any text left in a box later
    	// counts as an edit.
    	if(scanResult.plateNo != null)
    		recoResult = scanResult;
    	ImageView imageView = (ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext().getPackageName(), "id", "VEFullImageViewP"));
    	// The photo comes from the static PhotoCapture.photoBitmap, not from the Intent; without
    	// it the image view keeps its layout content.
    	if(PhotoCapture.photoBitmap != null){
    		int width = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
    		imageView.setAdjustViewBounds(true);
    		imageView.setMaxWidth(width);
    		// Height is capped at the screen width times 0.63084, truncated. On a 1080-pixel-wide
    		// screen the view is at most 1080 wide and 681 high, and adjustViewBounds keeps the
    		// bitmap's aspect ratio inside that box.
    		imageView.setMaxHeight((int)(width * 0.63084));
    		imageView.setImageBitmap(PhotoCapture.photoBitmap);
    	}

    	// Null fields are skipped, so their boxes keep whatever text the layout gives them.
    	if(scanResult.plateNo != null)
    		plateNoEdit.setText(scanResult.plateNo);
    	if(scanResult.vehicleType != null)
    		vehicleTypeEdit.setText(scanResult.vehicleType);
    	if(scanResult.owner != null)
    		ownerEdit.setText(scanResult.owner);
    	if(scanResult.address != null)
    		addressEdit.setText(scanResult.address);
    	if(scanResult.model != null)
    		modelEdit.setText(scanResult.model);
    	if(scanResult.useCharacter != null)
    		useCharacterEdit.setText(scanResult.useCharacter);
    	if(scanResult.engineNo != null)
    		engineNoEdit.setText(scanResult.engineNo);
    	if(scanResult.vin != null)
    		vinEdit.setText(scanResult.vin);
    	if(scanResult.registerDate != null)
    		registerDateEdit.setText(scanResult.registerDate);
    	if(scanResult.issueDate != null)
    		issueDateEdit.setText(scanResult.issueDate);

    }
  }

    /**
     * recoResult starts with every field set to an empty string so that hasChanges can call equals
     * on it. finalResult's fields are not set here; collectEdits fills them. onCreate calls this
     * before reading the Intent, so a real scan then replaces the blank recoResult.
     */
    private void initResults() {

    	recoResult = new EXVECardResult();
    	finalResult = new EXVECardResult();
    	// Initializing all the results to empty values
    	recoResult.plateNo = "";
    	recoResult.vehicleType = "";
    	recoResult.owner = "";
    	recoResult.address = "";
    	recoResult.model = "";
    	recoResult.useCharacter = "";
    	recoResult.engineNo = "";
    	recoResult.vin = "";
    	recoResult.registerDate = "";
    	recoResult.issueDate = "";
    }
    
  /**
   * Reads each box's current text into finalResult. A box that was not found leaves its field as
   * it was. This must run before hasChanges, which reads every finalResult field.
   */
  private void collectEdits(){
	if(plateNoEdit != null)
	    finalResult.plateNo = plateNoEdit.getText().toString();
	if(vehicleTypeEdit != null)
	    finalResult.vehicleType = vehicleTypeEdit.getText().toString();
	if(ownerEdit != null)
	    finalResult.owner = ownerEdit.getText().toString();
	if(addressEdit != null)
	    finalResult.address = addressEdit.getText().toString();
	if(modelEdit != null)
	    finalResult.model = modelEdit.getText().toString();
	if(useCharacterEdit != null)
	    finalResult.useCharacter = useCharacterEdit.getText().toString();
	if(engineNoEdit != null)
	    finalResult.engineNo = engineNoEdit.getText().toString();
	if(vinEdit != null)
	    finalResult.vin = vinEdit.getText().toString();
	if(registerDateEdit != null)
	    finalResult.registerDate = registerDateEdit.getText().toString();
	if(issueDateEdit != null)
	    finalResult.issueDate = issueDateEdit.getText().toString();
  }
  
  /**
   * Returns true as soon as any of the ten finalResult fields differs from the matching recoResult
   * field by String.equals, which is exact and case-sensitive. For example, a plate number retyped
   * with one character different makes this true even if every other field is untouched. A box
   * cleared and retyped to the same text gives false.
   */
  private boolean hasChanges(){
	  if(!finalResult.plateNo.equals(recoResult.plateNo) ||
			  !finalResult.vehicleType.equals(recoResult.vehicleType) ||
			  !finalResult.owner.equals(recoResult.owner) ||
			  !finalResult.address.equals(recoResult.address) ||
			  !finalResult.model.equals(recoResult.model) ||
			  !finalResult.useCharacter.equals(recoResult.useCharacter) ||
			  !finalResult.engineNo.equals(recoResult.engineNo) ||
			  !finalResult.vin.equals(recoResult.vin) ||
			  !finalResult.registerDate.equals(recoResult.registerDate) ||
			  !finalResult.issueDate.equals(recoResult.issueDate) )
		  return true;
	  
	  return false;
  }
  
  /**
   * Copies the edited fields, returns the recognised and final results plus an edited flag to the
   * caller with result code CaptureActivity.RESULT_RETURN, then closes the activity.
   */
  public void onVEReturn(View view){
	  // A second tap before the activity is gone finds the results already handed over.
	  if(finalResult == null)
		  return;
	  // Box texts are copied into finalResult first, since hasChanges below compares its fields.
	  collectEdits();

	  Intent intent = new Intent();
      intent.putExtra(CaptureActivity.EXTRA_RECO_RESULT, recoResult);
      intent.putExtra(CaptureActivity.EXTRA_FINAL_RESULT, finalResult);
      setResult(CaptureActivity.RESULT_RETURN, intent);
      // The flag tells the caller whether any box ends with text different from recoResult. With a
      // blank baseline, any non-empty box sets it.
      if(hasChanges()){
    	  intent.putExtra(CaptureActivity.EXTRA_EDITED, true);
      }
      else{
    	  intent.putExtra(CaptureActivity.EXTRA_EDITED, false);
      }
      
      // Both results are dropped once they are packed into the Intent, so a later call returns at
      // once.
      recoResult = null;
      // finalResult being null is what the guard at the top of this method checks, so clearing it
      // here turns a repeated tap into a no-op.
      finalResult = null;
      // finish closes the screen, and the result set above goes to the activity that started this
      // one for a result.
      finish();
  }
}
