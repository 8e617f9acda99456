/*
 * Emails the files produced by a scheduled report run. OBJECT_MAPPER stores its settings in
 * fr_schedule_email, analyzeJSON builds an instance from submitted JSON, and createJSONConfig
 * writes the same keys back out. At run time, getFilesToDealWith picks out the .png previews and
 * filters the attachments. Then doFileAction expands the to, cc and bcc lists through
 * getNeedMailUser and sends them through the shared EmailManager. getFilesToDealWith stores the
 * previews in previewFiles, so previews are attached only if it ran on the same instance before
 * doFileAction.
 */
package com.fr.schedule.output;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.base.FRContext;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.fun.FileSenderProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.utils.ReportDelimiter;
import com.fr.schedule.plugin.EmailAddressOrderProvider;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

public class EmailNotification extends AbstractOutputFileAction {
	public static final String XML_TAG = "EmailNotification";
	public static final String TABLE_NAME = "fr_schedule_email";

	private static final String EMAIL_SEPARATOR = ",";
	/**
	 * Maps each persisted field to a column, with id as the primary key and each text column
	 * capped at 255 characters; previewFiles has no column, so previews are never stored.
	 */
	public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(EmailNotification.class,
			new Table(TABLE_NAME), new FieldColumnMapper[] {
			new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
			new CommonFieldColumnMapper("toAddress", Types.VARCHAR, "toAddress", new ColumnSize(255), true),
			new CommonFieldColumnMapper("ccAddress", Types.VARCHAR, "ccAddress", new ColumnSize(255), true),
			new CommonFieldColumnMapper("bccAddress", Types.VARCHAR, "bccAddress", new ColumnSize(255), true),
			new CommonFieldColumnMapper("subject", Types.VARCHAR, "subject", new ColumnSize(255), true),
			new CommonFieldColumnMapper("bodyContent", Types.VARCHAR, "bodyContent", new ColumnSize(255), true),
			new CommonFieldColumnMapper("canPreviewAttach", Types.BOOLEAN, "canPreviewAttach", new ColumnSize(20), true),
			new CommonFieldColumnMapper("isRole", Types.BOOLEAN, "isRole", new ColumnSize(20), false)});

	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 until setId or a DAO load assigns a value.
	 */
	private long id = -1;

	/**
	 * Holds comma-separated addresses, or comma-separated role tokens when isRole is set; cc and
	 * bcc use the same format.
	 */
	private String toAddress = "";

	private String ccAddress = "";

	private String bccAddress = "";

	private String subject;

	private String bodyContent;
	private Boolean canPreviewAttach;
	/**
	 * Stays null unless getFilesToDealWith finds at least one preview image; send receives it as
	 * it is.
	 */
	private List<File> previewFiles = null;
	/**
	 * Only the address strings passed through getNeedMailUser are read as roles, and only when
	 * they contain the role delimiter.
	 */
	private boolean isRole=false;
	private static FRLogger log = FRLogger.getLogger();

	public EmailNotification() {

	}

	public EmailNotification(String toAddress, String ccAddress,
			String bccAddress, String subject, String bodyContent, Boolean canPreviewAttach, boolean isRole) {
		this.toAddress = toAddress;
		this.ccAddress = ccAddress;
		this.bccAddress = bccAddress;
		this.subject = subject;
		this.bodyContent = bodyContent;
		this.canPreviewAttach = canPreviewAttach;
		this.isRole=isRole;
	}
	/**
	 * 创建JSON的配置实例.
	 * 
	 * @return json格式的
	 */
	public JSONObject createJSONConfig() throws JSONException {
		// Uses the getters, so a null body is written as "" while a null subject stays null.
		JSONObject jo = new JSONObject();
		jo.put("id", getId());
		jo.put("toAddress", getToAddress());
		jo.put("ccAddress", getCcAddress());
		jo.put("bccAddress", getBccAddress());
		jo.put("subject", getSubject());
		jo.put("bodyContent", getBodyContent());
		jo.put("canPreviewAttach", getCanPreviewAttach());
		jo.put("isRole", isRole());
		return jo;
	}

	public boolean isRole(){
		return this.isRole;
	}
	
	public void setRole(boolean isRole){
		this.isRole=isRole;
	}
	
	public OutputFileAction analyzeJSON(JSONObject jo) {
		EmailNotification en = null;
		try {
			if (!jo.has("id")) {
				en = new EmailNotification();
			} else {
				// When an id is present, the stored row is loaded and then overwritten below, so
				// the returned object edits an existing record instead of adding one.
				en = ScheduleContext.createDAOSession().load(EmailNotification.class, jo.optLong("id"));
			}
			// Each of these string keys is required, and so is canPreviewAttach; a missing key
			// throws JSONException, which is logged and makes the method return null.
			String to = jo.getString("toAddress");
			String cc = jo.getString("ccAddress");
			String bcc = jo.getString("bccAddress");
			String sub = jo.getString("subject");
			String body = jo.getString("bodyContent");
			Boolean canPreviewAttach = jo.getBoolean("canPreviewAttach");
			// Optional, defaulting to false, so older JSON without it is read as plain addresses.
			boolean  isRole = jo.optBoolean("isRole");
			
			// Subject and body arrive CJK-encoded; if decoding either one fails, both fall back to
			// the raw JSON values.
			try{
				sub = CodeUtils.cjkDecode(sub);
				body = CodeUtils.cjkDecode(body);
			}catch(Exception e){
				sub = jo.getString("subject");
				body = jo.getString("bodyContent");
			}
			
			en.setToAddress(to);
			en.setCcAddress(cc);
			en.setBccAddress(bcc);
			en.setSubject(sub);
			en.setBodyContent(body);
			en.setCanPreviewAttach(canPreviewAttach);
			en.setRole(isRole);
		} catch (JSONException e) {
			ScheduleLogUtils.error(e);
			return null;
		}
		return en;
	}

	public ObjectTableMapper objectTableMapper2Register() {
		return null;
	}
	@Override
	public File[] getFilesToDealWith(File[] files) {
		// The getter returns a Boolean; a null value counts as no preview.
		if (Boolean.TRUE.equals(getCanPreviewAttach())) {
			//获取可以预览的图片
			List<File> list =new ArrayList<File>();
			// The match is case-sensitive, so "chart.png" is a preview and "chart.PNG" is not.
			for(File f:files){
				String  pre=".png";
				if(f.getName().endsWith(pre)){
					list.add(f);
				}
				
			}
	
			// An empty scan leaves any earlier previewFiles value in place.
			if (!list.isEmpty()) {
				this.setPreviewFiles(list);//报表预览的结果
			
			}
		}
		// A platform plugin registered as "FileSenderProcessor" decides which attachments are
		// sent, and the default processor is used otherwise. Previews are taken from the
		// unfiltered input above.
		FileSenderProcessor processor = (FileSenderProcessor)ExtraPlatformClassManager.getInstance()
			.getSingle("FileSenderProcessor");
		if (processor == null) {
			processor = new DefaultFileSenderProcessor();
		}
		return processor.filterFiles(files);
	}

	@Override
	public CompatiableIDFCMapper getExtraOutputFileActionForeignKey() {
		return null;
	}
	public void doFileAction(File[] files) throws Exception {
		// Logs a mail failure and then rethrows it so the scheduler still sees it; other
		// exceptions pass through without being logged here.
		try{	
			doFileAction(files, getToAddress());
		} catch (EmailException e) {
			ScheduleLogUtils.error(e);
			throw e;
		}
	}

	public String getNeedMailUser() {
		return getNeedMailUser(getToAddress());
	}
	
	/**
	 * Role tokens are matched by ID, not by role name. After role expansion, the first
	 * EmailAddressOrderProvider returning a non-empty string decides the final list. With several
	 * providers, the iteration order of the set picks the winner. With no providers, or all
	 * returning empty, the expanded string is returned unchanged.
	 */
	public String getNeedMailUser(String toAddress){
		//角色按ID识别，与角色名称无关
		if(isRole && ReportDelimiter.containsRoleDelimiter(toAddress)){
			toAddress = readRoleMailString(toAddress);
		}
		
		Set<EmailAddressOrderProvider> infSet = ExtraPlatformScheduleClassManager.getInstance()
			.getArray("EmailAddressOrderProvider");
		for (EmailAddressOrderProvider inf : infSet) {
			String orderToAddress = inf.sortAddress(toAddress);
			if (StringUtils.isNotEmpty(orderToAddress)) {
				return orderToAddress;
			}
		}
		
		return toAddress;
	}

	/**
	 * Builds one comma-separated list from the members of every role. For roles "A,B", it walks
	 * all users once per role and adds each user whose ID is in that role and who has an email. An
	 * address seen earlier is skipped, so a user in both roles appears once, and the trailing
	 * comma is then removed.
	 */
	private String readRoleMailString(String toAddress){
		StringBuffer buffer = new StringBuffer();
		Set<String> addedEmails = new HashSet<String>();
		String[] roles=toAddress.split(EMAIL_SEPARATOR);
		List allUser=null;
		try{
			allUser=UserControl.getInstance().findAllUser();
		}catch(Exception e){
			FRContext.getLogger().error(e.getMessage());
		}
		for(String role:roles){
			Set userIds=getUserIdsInRole(role);
			for(Object u:allUser){
				long id=((User)u).getId();
				String email=((User)u).getEmail();
				if(StringUtils.isEmpty(email)){
					continue;
				}
				if(!addedEmails.contains(email)&&userIds.contains(id)){
					addedEmails.add(email);
					buffer.append(email);
					buffer.append(EMAIL_SEPARATOR);
				}
			}
		}
		String s = buffer.toString();
		if(s.endsWith(EMAIL_SEPARATOR)){
			s = s.substring(0, s.length()-1);
		}
		return s;
	}
	
	/**
	 * Role type 2 is looked up as a custom role and type 1 as a company role. Any other type, or a
	 * token that fails to parse, is logged and yields an empty set, so that role adds no
	 * recipients.
	 */
	protected Set getUserIdsInRole(String role){
		Set usersId=new HashSet();
        try {
        	long roleType=Long.parseLong(ReportDelimiter.getRoleType(role));
            if(roleType==2L) {
            	return CustomRoleControl.getInstance().getUsersID(Integer.parseInt(ReportDelimiter.getRoleId(role)));
            }else if(roleType==1L){
            	return CompanyRoleControl.getInstance().getUsersID(Integer.parseInt(ReportDelimiter.getRoleId(role)));
            }
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage());
		}
		return usersId;
	}

	private MessagingException emailSendFailedProcess(File[] files, SendFailedException e, String toAddress) throws Exception {
		//邮件到达收件人失败，解析异常提醒管理员，并向有效地址发送邮件
		MessagingException me = e;
		Address[] validUnsentAddresses = e.getValidUnsentAddresses();
		Address[] invalidAddresses = e.getInvalidAddresses();

		// With no invalid addresses there is nothing to report or retry, so the original exception
		// goes back unchanged.
		if(ArrayUtils.isEmpty(invalidAddresses)) {
			return me;
		}
		String invalidAddressNames = StableUtils.join(invalidAddresses, ";");
        //失败原因重新包装，列出无效的地址
		me = new MessagingException("\n"+ Inter.getLocText("FS-Schedule-Invalid_Unsent_Email_Address")
				+ invalidAddressNames + "\n" + e.getCause());
		//有效的人，依然发邮件。
		if(ArrayUtils.isEmpty(validUnsentAddresses)){
			return me;
		}
		// Retries only the recipients that survived: the caller's expanded to-list and the cc and
		// bcc lists expanded through getNeedMailUser again, each entry matching an invalid address
		// dropped.
		getEmailManager().send(removeInvalidAddress(toAddress, invalidAddresses),
				removeInvalidAddress(getNeedMailUser(ccAddress), invalidAddresses),
				removeInvalidAddress(getNeedMailUser(bccAddress), invalidAddresses),
				null, dealWithParameter(getSubject()), dealWithParameter(getBodyContent()),
				files, getPreviewFiles());
		
		return me;
	}
	
	private String removeInvalidAddress(String address, Address[] invalidAddresses) {
		List<String> filterList=new ArrayList<String>();
		String[] addressArray=address.trim().split(EMAIL_SEPARATOR);
		for(int i=0;i<addressArray.length;i++){
			boolean flag=false;
			for(int j=0;j<invalidAddresses.length;j++){
				if(ComparatorUtils.equals(addressArray[i], invalidAddresses[j].toString())){
					flag=true;
					break;
				}
			}
			if(!flag){
				filterList.add(addressArray[i]);
			}
		}
		return StableUtils.join(filterList,EMAIL_SEPARATOR);
	}
	
	public void doFileAction(File[] files, String toAddress) throws Exception {
			// A blank to-list skips sending entirely, even when cc or bcc are filled in.
			if (StringUtils.isNotBlank(toAddress)) {
				// The expanded list is also what emailSendFailedProcess filters and resends to, so
				// the retry uses real addresses rather than role tokens.
				toAddress = getNeedMailUser(toAddress);
				try {
					EmailManager emailMang = getEmailManager();
					if (emailMang == null) {
						throw new EmailException("Email Manager is not Configed!");
					}
					emailMang.send(toAddress, getNeedMailUser(getCcAddress()), getNeedMailUser(getBccAddress()),
							null, dealWithParameter(getSubject()), dealWithParameter(getBodyContent()),
							files, getPreviewFiles());
				} catch (SendFailedException e) {
					throw new EmailException(emailSendFailedProcess(files,e,toAddress));
				} catch (MessagingException e) {
					throw new EmailException(e);
				}
			}
	}

	/*
	 * 未配置邮件管理器时，创建一个并保存到配置中
	 */
	public static EmailManager getEmailManager(){
		EmailManager em= ConfigManager.getProviderInstance().getEmailManager();
		if(em==null) {
			 em= new EmailManager();
			ConfigManager.getProviderInstance().setEmailManager(em);
		}
		return em;
	}
	
	public void setId(long id) {
		this.id = id;

	}

	public long getId() {
		return id;
	}


	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;

	}

	public String getCcAddress() {
		return ccAddress;
	}

	public void setBccAddress(String bccAddress) {
		this.bccAddress = bccAddress;
	}

	public String getBccAddress() {

		return bccAddress;
	}

	public void setSubject(String subject) {

		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public String getBodyContent() {
		// Never returns null, so createJSONConfig and sending always see a string body.
		if (bodyContent == null) {
			return "";
		}
		return bodyContent;
	}

	public void setCanPreviewAttach(Boolean canPreviewAttach) {
		this.canPreviewAttach = canPreviewAttach;
	}

	public Boolean getCanPreviewAttach() {
		return canPreviewAttach;
	}
	public void setPreviewFiles(List<File> previewFiles) {
		this.previewFiles = previewFiles;
	}

	public List<File> getPreviewFiles() {
		return previewFiles;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof EmailNotification)) {
			return false;
		}
		EmailNotification other = (EmailNotification) obj;
		// Two notifications are equal when they have the same three address lists and the same
		// role flag; id, subject, body and preview settings are ignored.
		return ComparatorUtils.equals(other.getBccAddress(), getBccAddress())
				&& ComparatorUtils.equals(other.getCcAddress(), getCcAddress())
				&& ComparatorUtils.equals(other.getToAddress(), getToAddress()) 
				&& ComparatorUtils.equals(other.isRole(), isRole()) ;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 返回标志
	 */
	public String getJsonTag() {
		return "emailNotification";
	}

	public boolean isEmailNotification() {
		return true;
	}
}
