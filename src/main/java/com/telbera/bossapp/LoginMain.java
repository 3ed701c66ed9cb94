/*
 * Login screen. On creation it wires its views, then restores the last employee code, saved
 * password, checkbox state and server connection settings into PubConstant. Tapping login with a
 * non-blank code calls doLogin. doLogin first checks software registration and, if that fails,
 * opens a dialog that accepts a key only if it matches one derived from the device ID. Otherwise
 * it sends Code and Password through a ReportDataThread. A successful reply copies the employee
 * into GlobalApplication, saves the login settings and opens MainFrame. Pressing back twice within
 * two seconds exits the process.
 */
package com.telbera.bossapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbera.bossapp.domain.entity.Employee;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.NetGeneralHandler;
import com.telbera.bossapp.utils.PubConstant;
import com.telbera.bossapp.utils.WaitingDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 登录主界面类
 */
public class LoginMain extends Activity implements View.OnClickListener,View.OnTouchListener,View.OnKeyListener{
	private EditText edtCode, edtPassword,edtKeyCode;
	private ImageView ivClearCode, ivClearPassword;
	private ImageButton ibLogin,ibSetting,ibRegister;
	private LinearLayout llyLogin;
	private TextView tvSetting;
	private SharedPreferences sp;
	private CheckBox cbSavePass;
	private Animation ami,amiLogo;
	private ImageView ivLoginLogo;
	
	/**
	 * Kept so any dialog still showing can be dismissed before a new one replaces it.
	 */
	private WaitingDialog waitingDlg = null; 
	private RegisterDialog registerDlg = null; 
	private TableLayout tlyInput;
	
	/**
	 * Replaced on every login attempt; only the newest thread is referenced.
	 */
	private ReportDataThread<Employee> loginThread; 
	private List<Employee> dataObj;
	private GlobalApplication GblObj;
	/**
	 * Starting at 0 means the first back press always falls outside the two-second window and only
	 * shows the hint.
	 */
	private long exitTime = 0;//退出时间，实现双击退出程序
    private String servletName = "MainIndexServlet"; 
    private String methodName = "checkLoginValid";
    /**
     * Reused across attempts; doLogin clears it before filling it.
     */
    private Map<String,String> params = new HashMap<String, String>();
    private Calendar calendar = Calendar.getInstance();
    
    @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
         if (keyCode == KeyEvent.KEYCODE_BACK 
                 && event.getAction() == KeyEvent.ACTION_DOWN) {  
             // Example: a press at t=10000 shows the toast and stores 10000. A second press at
             // 11500 gives 1500 ms, which is within the window, so the app exits. A press at 12500
             // instead gives 2500 ms, which shows the toast again and restarts the window.
             if ((System.currentTimeMillis() - exitTime) > 2000) {  
            	 Toast.makeText(getApplicationContext(), "再按一次退出生意参谋", Toast.LENGTH_SHORT).show();
                 exitTime = System.currentTimeMillis();  
             } else {  
            	 finish();  
            	 System.exit(0); 
             }  
             // Consuming the back key stops the default action, which would close the activity on
             // the first press.
             return true;  
         }  
         return super.onKeyDown(keyCode, event);  
	}	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // The cast throws unless GlobalApplication is the application class in use.
        GblObj = ((GlobalApplication)this.getApplicationContext());
        edtCode = (EditText) findViewById(R.id.edtLoginCode);
        edtPassword = (EditText) findViewById(R.id.edtLoginPassword);
        ivClearCode = (ImageView) findViewById(R.id.ivLoginClearCode);
        ivClearPassword = (ImageView) findViewById(R.id.ivLoginClearPass);
        ibLogin = (ImageButton) findViewById(R.id.ibLogin);
        cbSavePass = (CheckBox) findViewById(R.id.cbLoginSavePass);
        tlyInput = (TableLayout) findViewById(R.id.tlyLogin);
        
        llyLogin = (LinearLayout) findViewById(R.id.llyLogin);
        ibSetting = (ImageButton) findViewById(R.id.ibLoginSetting);
        tvSetting = (TextView) findViewById(R.id.tvLoginSetting);
        
		ami = AnimationUtils.loadAnimation(this, R.anim.bottompopupwin_enter);

		// Both layouts share one Animation instance, so they run the same entry animation
		// together.
		tlyInput.setAnimation(ami);
		llyLogin.setAnimation(ami);
		
		ivLoginLogo = (ImageView)this.findViewById(R.id.ivLoginLogo);
				amiLogo = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		ivLoginLogo.setAnimation(amiLogo);
		
		ivClearCode.setOnClickListener(this);
		ivClearPassword.setOnClickListener(this);
		ibLogin.setOnClickListener(this);
		ibLogin.setOnTouchListener(this);
		ibSetting.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		// Both fields route key events to onKey, which consumes Enter.
		edtCode.setOnKeyListener(this);
		edtPassword.setOnKeyListener(this);
		
		// Watchers are attached before loadConfig, so the restored text fires them and the clear
		// icons match the loaded values.
		registerEditEvent();
		loadConfig();
    }
    
    private void doLogin(){
		//首先检查软件是否注册，否则直接弹出注册框
		if(!DWTools.softIsRegister()){
			// Any earlier dialog is closed before its reference is overwritten, so none is left on
			// screen with no handle.
			if (registerDlg !=null && registerDlg.isShowing()){
				registerDlg.dismiss();
			}
			registerDlg = new RegisterDialog(this);
			this.ibRegister = (ImageButton)registerDlg.findViewById(R.id.ibRegister);
			this.edtKeyCode = (EditText)registerDlg.findViewById(R.id.edtRegKeyCode) ;
			
			this.ibRegister.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String keycode = edtKeyCode.getText().toString().trim();
					// The trimmed input must equal the key encoded from this device's ID. It is
					// then written to file, and the dialog stays open if that write fails.
					if(keycode.equals(DWTools.encodeSerialNumber(DWTools.getMobilePhoneID()))){
						if(DWTools.writeRegKeyToFile(keycode))
						{
							registerDlg.dismiss();	
							new MessageBox(LoginMain.this,"注册成功!");
						}
						else
						{
							new MessageBox(LoginMain.this,"注册失败!");
						}
					}else{
						new MessageBox(LoginMain.this,"注册码不正确!");
					}
				}
			});
			registerDlg.show();
		}else{
			//验证员工的工号和口令
			ibLogin.setEnabled(false);
			if (waitingDlg !=null && waitingDlg.isShowing())
			 {
				 waitingDlg.dismiss();
			 }
			 waitingDlg = new WaitingDialog(LoginMain.this,"正在奋力登录......");
			 waitingDlg.showAtLocation(tlyInput, Gravity.CENTER, 0,0); 
						
			// Declared final so the anonymous response listener can read the typed password later.
			final String strCode = edtCode.getText().toString().trim();
			final String strPassword = edtPassword.getText().toString().trim();
			
			// Clearing first ensures only this attempt's Code and Password are sent.
			params.clear();                      
	        params.put("Code", strCode);
	        params.put("Password", strPassword);                
			
			loginThread = new ReportDataThread<Employee>(new NetGeneralHandler(this,
					"工号或口令不正确!",0, 
					new NetGeneralHandler.OnResponseListener(){
						@Override
						public void onBeginResponse() {
							// Also dismisses the waiting dialog. The success, no-data and fail
							// callbacks do neither, so this is where the screen returns to its
							// normal state.
							ibLogin.setEnabled(true);
							if (waitingDlg != null && waitingDlg.isShowing())
				            {
				                waitingDlg.dismiss();
				            }
						}
						@Override
						public void onSuccessResponse(List<?> obj) {
							// Only the first record is read, so the reply must hold at least one
							// employee.
							dataObj = (List<Employee>)obj;
							
							GblObj.employee.setGid(dataObj.get(0).getGid());
							GblObj.employee.setCode(dataObj.get(0).getCode());//员工工号
							GblObj.employee.setName(dataObj.get(0).getName());//员工姓名
							GblObj.employee.setQueryRight(dataObj.get(0).getQueryRight()); 
							// The password comes from the typed field, not from the reply.
							GblObj.employee.setPassword(strPassword);//员工登录密码
							
							GblObj.employee.setLoginTime(Calendar.getInstance().getTime());//登录时间
							
							// Settings are written only after a successful login, so a failed
							// attempt does not change the stored code or password.
							saveConfig();
							
							Intent data = new Intent(LoginMain.this,MainFrame.class);
							startActivity(data);
						}
						@Override
						public void onNoDataReceivedResponse() {
						}
						@Override
						public void onFailResponse() {
						}
				}), servletName, methodName ,params, Employee.class, null);
	        loginThread.start();
		}
    }
    /**
     * Each watcher hides its clear icon when the trimmed text is empty. A field holding only
     * spaces therefore shows no icon.
     */
    private void registerEditEvent()
    {
    	edtCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count)
            {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                if (edtCode.getText().toString().trim().equals(""))
                {
                    ivClearCode.setVisibility(View.GONE);
                }
                else
                {
                    ivClearCode.setVisibility(View.VISIBLE);
                }
            }
        });
        edtPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count)
            {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                if (edtPassword.getText().toString().trim().equals(""))
                {
                    ivClearPassword.setVisibility(View.GONE);
                }
                else
                {
                    ivClearPassword.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * The code is always stored. The password is stored only when the checkbox is ticked;
     * otherwise it is overwritten with an empty string. commit() writes synchronously.
     */
    private void saveConfig(){
    	SharedPreferences.Editor edt = sp.edit();
    	edt.putString("LastLoginCode", edtCode.getText().toString().trim());
    	if (cbSavePass.isChecked())
    	{
            edt.putString("LastLoginPass", edtPassword.getText().toString().trim());
            edt.putBoolean("SavePass", true);
    	}
    	else
    	{
    		edt.putString("LastLoginPass", "");
    		edt.putBoolean("SavePass", false);
    	}
		edt.commit();
    }
    /**
     * The code is set only when one was saved, but the password field is always set, to an empty
     * string when nothing was stored. Server address, app name, port and charset are copied into
     * static PubConstant fields that later requests read.
     */
    private void loadConfig(){
        String code = sp.getString("LastLoginCode", "");
        String password = sp.getString("LastLoginPass", "");
        if (!code.equals(""))
        {
        	edtCode.setText(code);
        }
        edtPassword.setText(password);
        cbSavePass.setChecked(sp.getBoolean("SavePass", false));   
        PubConstant.ServerIp = sp.getString("IpAddr", "192.168.0.104");
        PubConstant.WebAppName = sp.getString("ProjectName", "BossAppServer");
        
        try{
        	// A stored port that is not a number, such as "80a", throws, and the same default port
        	// is used instead.
        	PubConstant.ServerPort = Integer.parseInt(sp.getString("PortNo", "8088"));
        }catch(Exception e ){
        	PubConstant.ServerPort = 8088;
        }
        PubConstant.CharsetName = sp.getString("CharSet", "utf-8");
        
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		     case R.id.ivLoginClearCode:
			 {
				edtCode.setText("");
				break;
			 }
		     case R.id.ivLoginClearPass:
			 {
				edtPassword.setText("");
				break;
			 }
			 case R.id.ibLoginSetting:
			 case R.id.tvLoginSetting:
			 {
				 Intent data = new Intent(LoginMain.this,SysParamsSet.class);
				 startActivity(data);
				 break;
			 }
			 case R.id.ibLogin:	{

				// A blank code shows a prompt and stops here, so doLogin always runs with a
				// non-blank code.
				if (edtCode.getText().toString().trim().equals("")){
					new MessageBox(this,"请输入工号!");
					break;
				}
				doLogin();
			 }
	    }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) { 
		case R.id.ibLogin: { 
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ibLogin.setBackgroundResource(R.drawable.login2);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				ibLogin.setBackgroundResource(R.drawable.login1);
			}
		} break;
		}
		return false;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Consuming Enter means the code and password fields take no default action for that key.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
           return true;
        }
		return false;
	}
}
