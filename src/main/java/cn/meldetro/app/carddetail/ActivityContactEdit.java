/*
 * Shows an edit form for one card's contact fields and writes the changes back. initData reads a
 * ModCard from the launching intent under CARD and showData copies eleven of its fields into
 * EditTexts. The title-bar finish button calls saveData, which writes the text back into the same
 * object, passes it to the local database update, shows a toast and closes the screen. Each
 * EditText and its clear button hold each other in their view tags, so one focus listener and one
 * click listener serve all eleven pairs: focus shows the field's button, losing focus hides it,
 * and a click on the button empties the field.
 */
package cn.meldetro.app.carddetail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;

public class ActivityContactEdit extends MCBaseActivity implements View.OnClickListener,View.OnFocusChangeListener{

	/**
	 * Intent extra key under which the caller must pass the serializable ModCard to edit; initData
	 * reads it back with getSerializableExtra.
	 */
	public static final String		CARD = "CARD";
	//title
	private TextView 				titleTV;
	private Button					finishBtn;
	//main
	private EditText				nameET;
	private EditText				jobET;
	private EditText				companyET;
	private EditText				mobile1ET;
	private EditText				mobile2ET;
	private EditText				telephone1ET;
	private EditText				telephone2ET;
	private EditText				faxET;
	private EditText				addressET;
	private EditText				emailET;
	private EditText				websiteET;
	
	private Button					nameBtn;
	private Button					jobBtn;
	private Button					companyBtn;
	private Button					mobile1Btn;
	private Button					mobile2Btn;
	private Button					telephone1Btn;
	private Button					telephone2Btn;
	private Button					faxBtn;
	private Button					addressBtn;
	private Button					emailBtn;
	private Button					websiteBtn;
	//client
	private ModCard					card;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews looks up any view by id, or every findViewById
		// returns null.
		setContentView(R.layout.card_detail_contact_edit_ll);
	}
	
	@Override
	public void initViews() {
		//title
		titleTV 			= (TextView) findViewById(R.id.common_title_middle_tv);
		finishBtn 			= (Button) findViewById(R.id.common_title_right_btn);
		// The title's right button is shown here because it is the save trigger; its click is
		// matched by the common_title_right_btn case in onClick.
		finishBtn.setVisibility(View.VISIBLE);
		//main
		nameET 				= (EditText) findViewById(R.id.card_detail_contact_edit_name_et);
		jobET 				= (EditText) findViewById(R.id.card_detail_contact_edit_job_et);
		companyET 			= (EditText) findViewById(R.id.card_detail_contact_edit_company_et);
		mobile1ET 			= (EditText) findViewById(R.id.card_detail_contact_edit_mobile1_et);
		mobile2ET 			= (EditText) findViewById(R.id.card_detail_contact_edit_mobile2_et);
		telephone1ET		= (EditText) findViewById(R.id.card_detail_contact_edit_telephone1_et);
		telephone2ET 		= (EditText) findViewById(R.id.card_detail_contact_edit_telephone2_et);
		faxET 				= (EditText) findViewById(R.id.card_detail_contact_edit_fax_et);
		addressET 			= (EditText) findViewById(R.id.card_detail_contact_edit_address_et);
		emailET 			= (EditText) findViewById(R.id.card_detail_contact_edit_email_et);
		websiteET 			= (EditText) findViewById(R.id.card_detail_contact_edit_website_et);

		nameBtn 			= (Button)findViewById(R.id.card_detail_contact_edit_name_btn);
		jobBtn 				= (Button)findViewById(R.id.card_detail_contact_edit_job_btn);
		companyBtn 			= (Button)findViewById(R.id.card_detail_contact_edit_company_btn);
		mobile1Btn 			= (Button)findViewById(R.id.card_detail_contact_edit_mobile1_btn);
		mobile2Btn 			= (Button)findViewById(R.id.card_detail_contact_edit_mobile2_btn);
		telephone1Btn 		= (Button)findViewById(R.id.card_detail_contact_edit_telephone1_btn);
		telephone2Btn 		= (Button)findViewById(R.id.card_detail_contact_edit_telephone2_btn);
		faxBtn 				= (Button)findViewById(R.id.card_detail_contact_edit_fax_btn);
		addressBtn 			= (Button)findViewById(R.id.card_detail_contact_edit_address_btn);
		emailBtn 			= (Button)findViewById(R.id.card_detail_contact_edit_email_btn);
		websiteBtn 			= (Button)findViewById(R.id.card_detail_contact_edit_website_btn);

		// Each field carries its clear button as its tag, so onFocusChange can find the button
		// from the focused view alone.
		nameET.setTag(nameBtn);
		jobET.setTag(jobBtn);
		companyET.setTag(companyBtn);
		mobile1ET.setTag(mobile1Btn);
		mobile2ET.setTag(mobile2Btn);
		telephone1ET.setTag(telephone1Btn);
		telephone2ET.setTag(telephone2Btn);
		faxET.setTag(faxBtn);
		addressET.setTag(addressBtn);
		emailET.setTag(emailBtn);
		websiteET.setTag(websiteBtn);
		
		// Each clear button carries its field as its tag, so the default branch of onClick clears
		// the right field without needing a case per button.
		nameBtn.setTag(nameET);
		jobBtn.setTag(jobET);
		companyBtn.setTag(companyET);
		mobile1Btn.setTag(mobile1ET);
		mobile2Btn.setTag(mobile2ET);
		telephone1Btn.setTag(telephone1ET);
		telephone2Btn.setTag(telephone2ET);
		faxBtn.setTag(faxET);
		addressBtn.setTag(addressET);
		emailBtn.setTag(emailET);
		websiteBtn.setTag(websiteET);

		nameET.setOnFocusChangeListener(this);
		jobET.setOnFocusChangeListener(this);
		companyET.setOnFocusChangeListener(this);
		mobile1ET.setOnFocusChangeListener(this);
		mobile2ET.setOnFocusChangeListener(this);
		telephone1ET.setOnFocusChangeListener(this);
		telephone2ET.setOnFocusChangeListener(this);
		faxET.setOnFocusChangeListener(this);
		addressET.setOnFocusChangeListener(this);
		emailET.setOnFocusChangeListener(this);
		websiteET.setOnFocusChangeListener(this);
		
		// finishBtn shares this listener with the clear buttons; its id is matched first, and
		// every other id falls to the default branch.
		finishBtn.setOnClickListener(this);
		nameBtn.setOnClickListener(this);
		jobBtn.setOnClickListener(this);
		companyBtn.setOnClickListener(this);
		mobile1Btn.setOnClickListener(this);
		mobile2Btn.setOnClickListener(this);
		telephone1Btn.setOnClickListener(this);
		telephone2Btn.setOnClickListener(this);
		faxBtn.setOnClickListener(this);
		addressBtn.setOnClickListener(this);
		emailBtn.setOnClickListener(this);
		websiteBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		titleTV.setText(R.string.edit);
		// The card has to be present under CARD, because showData reads its fields straight away.
		card = (ModCard) getIntent().getSerializableExtra(CARD);
		showData();
	}
	
	/**
	 * Field pairing is job to duty, company to coname, address to coaddr, email to email1 and
	 * website to cowebs; saveData must use the same pairing or values move between fields on save.
	 */
	private void showData(){
		nameET.setText(card.name);
		jobET.setText(card.duty);
		companyET.setText(card.coname);
		mobile1ET.setText(card.mobile1);
		mobile2ET.setText(card.mobile2);
		telephone1ET.setText(card.tel1);
		telephone2ET.setText(card.tel2);
		faxET.setText(card.fax);
		addressET.setText(card.coaddr);
		emailET.setText(card.email1);
		websiteET.setText(card.cowebs);
	}
	
	/**
	 * Every field is written back, so a field left empty sets that card value to an empty string
	 * rather than keeping the old one.
	 */
	private void saveData(){
		card.name = nameET.getText().toString();
		card.duty = jobET.getText().toString();
		card.coname = companyET.getText().toString();
		card.mobile1 = mobile1ET.getText().toString();
		card.mobile2 = mobile2ET.getText().toString();
		card.tel1 = telephone1ET.getText().toString();
		card.tel2 = telephone2ET.getText().toString();
		card.fax = faxET.getText().toString();
		card.coaddr = addressET.getText().toString();
		card.email1 = emailET.getText().toString();
		card.cowebs = websiteET.getText().toString();
		//update card in local db
		mcApp.localDB.uiUpdateCard(card);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right_btn:
			// save data
			saveData();
			// The toast and finish come after saveData returns, so the screen closes only once the
			// update call has been made.
			showShortToast(R.string.saved);
			finish();
			break;
		default:
			// edit text clean
			Object o = v.getTag();
			if(o instanceof EditText){
				((EditText)o).setText("");
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the eleven EditTexts register this listener, and each was tagged with its Button in
		// initViews, so the cast holds.
		Button btn = (Button) v.getTag();
		if(hasFocus){
			btn.setVisibility(View.VISIBLE);
		}else{
			// GONE hides the clear button and gives back its space once the field loses focus.
			btn.setVisibility(View.GONE);
		}
	}
}
