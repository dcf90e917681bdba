/*
 * Wraps calls to a .NET SOAP schedule service. Each public method builds a request SoapObject,
 * puts it in the shared envelope's bodyOut and invokes the service by SOAP action. It then either
 * treats a SoapFault body as failure or reads one named result property. Read operations pass the
 * returned object graph to parseSchedule or parseReplies, which map service fields onto app model
 * objects inside a ScheduleResult or a list. One envelope, built with an authentication header in
 * the constructor, is reused by every call, so bodyOut and bodyIn are overwritten each time and a
 * response must be read before the next call starts.
 */
package com.welnelio.calendar2.schedule.soap;

import android.net.Uri;
import android.util.Log;

import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.model.ContactInfo;
import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 日程服务的SOAP调用：解析安排数据，创建、更新、删除安排等
 * */
public class ScheduleSoapClient implements ItineraryService {

	/**
	 * Transport used by createSchedule, transferAttendee, saveSchedule, setReadStatus,
	 * sendParticipants and removeSchedule; queryItinerary, loadScheduleList, addReply and
	 * getReplyList each build their own local transport to the same endpoint instead.
	 */
	private HttpTransportSE transport;
	// SOAP信封
	private SoapSerializationEnvelope envelope;

	/**
	 * Sets up both shared objects once; bodyOut starts null and each call fills it before sending.
	 */
	public ScheduleSoapClient() {
		// 创建一个Soap信封，并指定soap协议的版本信息
		transport = new HttpTransportSE("http://calendar-service.example:9080/ScheduleService.asmx?WSDL");
		// SOAP 1.1 envelope shared by all calls; the header built here is sent with every request,
		// and dotNet = true switches ksoap2 to the .NET style of parameter encoding.
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// soap头:有头安全认证信息
		envelope.headerOut = createSoapHeader();

		// soap身体
		envelope.bodyOut = null;

		// .NET web服务
		envelope.dotNet = true;

	}

	/**
	 * 解析安排
	 * */
	private ScheduleResult parseSchedule(SoapObject obj) {
		/*
		 * String AttachmentPublicPath 附件公共地址 posting ParticipantList ReceiptList
		 * AttachmentList
		 */
		if (obj != null) {
			// The result carries several views of one service record: the schedule entity,
			// attachments as a ContactInfo list, the creator as a participant, and receipts as
			// ItemGroups with their participants.
			ScheduleResult scheduleResult =new ScheduleResult();
			ScheduleEntity entity = new ScheduleEntity();

			String AttachmentPublicPath = obj
					.getPropertySafelyAsString("AttachmentPublicPath");
			// The attachment public path is stored as the result's message and reused below to
			// build each attachment address.
			scheduleResult.setMessage(AttachmentPublicPath);
			
			// 解析安排实体
			SoapObject posting = (SoapObject) obj.getPropertySafely("Posting");
			// The mapping is fixed by the code: pGuid goes to title, pPostingPlatformFlag to note,
			// pPostingPlatformId to location and pTitle to organizer; createSchedule and
			// saveSchedule read note, location, remark, organizer, alarm string and rule text back
			// in the same roles.
			entity.setTitle(posting.getPropertySafelyAsString("pGuid"));
			entity.setNote(posting.getPropertySafelyAsString("pPostingPlatformFlag"));
			String pPostingPlatformId=posting.getPropertySafelyAsString("pPostingPlatformId");
			entity.setLocation(pPostingPlatformId);
			String pOrganization=posting.getPropertySafelyAsString("pOrganization");
			// The text anyType{} is what ksoap2 gives for an element with no content, so it is
			// stored as an empty remark.
			if ("anyType{}".equals(pOrganization)) {
				entity.setRemark("");
			} else {
				entity.setRemark(pOrganization);
			}
			entity.setOrganizer(posting.getPropertySafelyAsString("pTitle"));
			
			String start_time=posting.getPropertySafelyAsString("pStartTime");
			// Service times carry a T between date and time; replacing every T with a space turns
			// yyyy-MM-ddTHH:mm:ss into the pattern parsed next.
			start_time =start_time.replaceAll("T", " ");
			Date start_date=DateUtils2.parseDate(start_time, "yyyy-MM-dd HH:mm:ss");
			// Stored as epoch milliseconds from Date.getTime().
			entity.setStartTime(start_date.getTime());
			
			String end_time=posting.getPropertySafelyAsString("pEndTime");
			end_time=end_time.replaceAll("T", " ");
			Date end_date=DateUtils2.parseDate(end_time, "yyyy-MM-dd HH:mm:ss");
			entity.setEndTime(end_date.getTime());
			
			entity.setAlarmString(posting.getPropertySafelyAsString("pLocation"));
			
			// Only this read passes an explicit empty-string default for a missing property.
			String pContent=posting.getPropertySafelyAsString("pContent","");
			if ("anyType{}".equals(pContent)) {
				entity.setRuleText("");
			} else {
				entity.setRuleText(pContent);
			}
			
			String create_time=posting.getPropertySafelyAsString("pLogTime");
			create_time=create_time.replaceAll("T", " ");
			Date create_date=DateUtils2.parseDate(create_time, "yyyy-MM-dd HH:mm:ss");
			entity.setCreateTime(create_date.getTime());
			
			String update_time=posting.getPropertySafelyAsString("pLastEditTime");
			update_time=update_time.replaceAll("T", " ");
			Date update_date=DateUtils2.parseDate(update_time, "yyyy-MM-dd HH:mm:ss");
			entity.setUpdateTime(update_date.getTime());
			
			// pVersion must be integer text; Integer.valueOf throws NumberFormatException
			// otherwise, and that propagates out of parseSchedule to the public caller.
			entity.setStatus(Integer.valueOf(posting.getPropertySafelyAsString("pVersion")));
			// Boolean.valueOf is true only for the text true in any letter case, so True gives
			// type 1 and false, empty or other text gives 0.
			entity.setType(Boolean.valueOf(posting.getPropertySafelyAsString("pDeleteFlag"))?1:0);
			scheduleResult.setSchedule(entity);

			// 解析附件List
			SoapObject attachmentlistObj = (SoapObject) obj
					.getPropertySafely("AttachmentList");
			// Each attachment becomes a ContactInfo: name holds the posting platform id, phone the
			// decoded file name, email the file MD5 and address the download path.
			List<ContactInfo> contactList = new ArrayList<ContactInfo>();
			for (int i = 0; i < attachmentlistObj.getPropertyCount(); i++) {

				ContactInfo contactInfo = new ContactInfo();
				
				SoapObject attachmentObj = (SoapObject) attachmentlistObj
						.getProperty(i);
				contactInfo.setName(pPostingPlatformId);
				String filename = attachmentObj.getPropertySafelyAsString("aFileName");
				// Uri.decode undoes percent encoding for display, so a%20b.doc becomes a b.doc,
				// while the address below keeps the encoded name.
				contactInfo.setPhone(Uri.decode(filename));
				contactInfo.setEmail(attachmentObj.getPropertySafelyAsString("aFileMD5"));
				// The address is the public path, posting GUID and raw file name joined by
				// slashes: path P, GUID G and file f give P/G/f.
				String postingGuid = attachmentObj.getPropertySafelyAsString("aPosingGuid");
				// 附件地址：公共地址/安排GUID/文件名
				contactInfo.setAddress(AttachmentPublicPath+"/"+postingGuid+"/"+filename);
				contactList.add(contactInfo);
			}
			
			scheduleResult.setAttendees(contactList);

			// 解析参与者List
			SoapObject participantObj = (SoapObject) obj
					.getPropertySafely("ParticipantList");
			// The count is kept because the receipt loop below scans this whole list again for
			// each receipt.
			int participantSize=participantObj.getPropertyCount();
			for (int i = 0; i < participantSize; i++) {

				ParticipantEntity pEntity = new ParticipantEntity();
				SoapObject participant = (SoapObject) participantObj
						.getProperty(i);

				String pIdentityFlag = participant
						.getPropertySafelyAsString("pIdentityFlag");
				String pReceiptGuid = participant
						.getPropertySafelyAsString("pReceiptGuid");
				// Only the first participant whose pIdentityFlag equals the creator role code is
				// used, and the break below ends the scan; a non-numeric flag throws
				// NumberFormatException.
				if (ReceiptRole.CREATOR.code == Integer.valueOf(pIdentityFlag)) // 创建者
				{
					// Defaults to the participant's receipt GUID and is replaced by the
					// rReceiptPlatformId of the receipt whose rGuid matches; if none matches, the
					// GUID itself is kept as the receipt platform id.
					String creatorReceiptPlatformId = pReceiptGuid;
					SoapObject creatorReceipts = (SoapObject) obj.getPropertySafely("ReceiptList");
					for (int k = 0; k < creatorReceipts.getPropertyCount(); k++) {
						SoapObject creatorReceipt = (SoapObject) creatorReceipts.getProperty(k);
						if (pReceiptGuid.equals(creatorReceipt.getPropertySafelyAsString("rGuid"))) {
							creatorReceiptPlatformId = creatorReceipt.getPropertySafelyAsString("rReceiptPlatformId");
							break;
						}
					}
					fillParticipant(pEntity, participant, pPostingPlatformId,creatorReceiptPlatformId);
					// If no participant has the creator flag, the result's participant is never
					// set.
					scheduleResult.setParticipant(pEntity);
					break;
				}

			}

			// 解析回执List
			SoapObject receiptObj = (SoapObject) obj
					.getPropertySafely("ReceiptList");
			// Each receipt becomes an ItemGroup: name holds the posting platform id, description
			// the receipt platform id, code the organization and items the participants that
			// belong to it.
			List<ItemGroup> itemGroups = new ArrayList<ItemGroup>();
			int receiptSize = receiptObj.getPropertyCount();
			for (int i = 0; i < receiptSize; i++) {
				ItemGroup itemGroup = new ItemGroup();
				SoapObject receipt = (SoapObject) receiptObj.getProperty(i);
				String rGuid = receipt.getPropertySafelyAsString("rGuid");
				
				String rPostingGuid = receipt.getPropertySafelyAsString("rPostingGuid");
				itemGroup.setName(pPostingPlatformId);
				String rReceiptPlatformId = receipt.getPropertySafelyAsString("rReceiptPlatformId"); 
				itemGroup.setDescription(rReceiptPlatformId);
				String rOrganization = receipt.getPropertySafelyAsString("rOrganization");
				if ("anyType{}".equals(rOrganization)) {
					itemGroup.setCode("");
				} else {
					itemGroup.setCode(rOrganization);
				}

				// 属于该回执的参与者
				List<ParticipantEntity> participant = new ArrayList<ParticipantEntity>();
				// The nested scan costs receipts times participants. A participant joins this
				// receipt when its pPostingGuid equals rPostingGuid and its pReceiptGuid equals
				// rGuid, so a participant matching no receipt lands in no group, and the creator
				// can appear both here and as the result's participant.
				for (int j = 0; j < participantSize; j++) {

					ParticipantEntity pEntity = new ParticipantEntity();
					SoapObject participantInReceipt = (SoapObject) participantObj
							.getProperty(j);

					String pPostingGuid = participantInReceipt
							.getPropertySafelyAsString("pPostingGuid");
					String pReceiptGuid = participantInReceipt
							.getPropertySafelyAsString("pReceiptGuid");

					if (pPostingGuid.equals(rPostingGuid)
							&& pReceiptGuid.equals(rGuid)) {
						// The receipt's platform id, not its GUID, is passed, so each participant
						// records the external receipt id.
						fillParticipant(pEntity, participantInReceipt, pPostingPlatformId,rReceiptPlatformId);
						
						participant.add(pEntity);
					}

				}
				itemGroup.setItems(participant);
				itemGroups.add(itemGroup);
			}
			scheduleResult.setRecipients(itemGroups);

			return scheduleResult;
		}
		// A null input yields null, which loadScheduleList adds to its list as is.
		return null;
	}

	/**
	 * Copies one service participant record into pEntity along with the given posting and receipt
	 * platform ids; name, pinyin and position turn anyType{} into empty text, while phone number
	 * and identity are copied unchanged.
	 */
	private void fillParticipant(ParticipantEntity pEntity,SoapObject participantInReceipt,String pPostingPlatformId,String pReceiptPlatformId){
		pEntity.setPostingPlatformId(pPostingPlatformId);
		pEntity.setReceiptPlatformId(pReceiptPlatformId);
		String name = participantInReceipt.getPropertySafelyAsString("pName");
		if ("anyType{}".equals(name)) {
			pEntity.setName("");
		}else {
			pEntity.setName(name);
		}
		
		String py = participantInReceipt.getPropertySafelyAsString("pPinyin");
		if ("anyType{}".equals(py)) {
			pEntity.setPinyin("");
		}else {
			pEntity.setPinyin(py);
		}
		
		String position = participantInReceipt.getPropertySafelyAsString("pPosition");
		if ("anyType{}".equals(position)) {
			pEntity.setPosition("");
		} else {
			pEntity.setPosition(position);
		}
		pEntity.setPhoneNumber(participantInReceipt.getPropertySafelyAsString("pPhoneNumber"));
		// pIdentityFlag must be integer text or Integer.valueOf throws; pRead and pDeleteFlag
		// become 1 only for the text true in any case, else 0.
		pEntity.setIdentityFlag(Integer.valueOf(participantInReceipt.getPropertySafelyAsString("pIdentityFlag")));
		pEntity.setIdentity(participantInReceipt.getPropertySafelyAsString("pIdentity"));
		pEntity.setRead(Boolean.valueOf(participantInReceipt.getPropertySafelyAsString("pRead")).booleanValue()?1:0);
		pEntity.setDeleteFlag(Boolean.valueOf(participantInReceipt.getPropertySafelyAsString("pDeleteFlag"))?1:0);
	}
	
	/**
	 * Maps one reply record onto ContactProfile fields: rGuid to email, rPostingGuid to mobile,
	 * platform flag to fax, platform id to address, phone to website, name to department and
	 * content to name.
	 */
	private void fillReply(ContactProfile rEntity,SoapObject reply){
		rEntity.setEmail(reply.getPropertySafelyAsString("rGuid"));
		rEntity.setMobile(reply.getPropertySafelyAsString("rPostingGuid"));
		rEntity.setFax(reply.getPropertySafelyAsString("rPostingPlatformFlag"));
		rEntity.setAddress(reply.getPropertySafelyAsString("rPostingPlatformId"));
		rEntity.setWebsite(reply.getPropertySafelyAsString("rPhoneNumber"));
		
		rEntity.setDepartment(reply.getPropertySafelyAsString("rName"));
		rEntity.setName(reply.getPropertySafelyAsString("rContent"));

		// The log time stays text, with every T replaced by a space, rather than being parsed.
		rEntity.setPosition(reply.getPropertySafelyAsString("rLogTime").replaceAll("T", " "));
	}
	
	/**
	 * 创建Soap头
	 * 
	 * @return soap头
	 */
	public static Element[] createSoapHeader() {
		// Builds the one-element header array ksoap2 sends as headerOut: a SoapHeaderEXS element
		// holding one AuthPlatformFlag child.
		Element[] header = new Element[1];
		Element soapHeader = new Element().createElement("http://ns.calendar-service.example/",
				"SoapHeaderEXS");
		Element authPlatformFlag = new Element().createElement("http://ns.calendar-service.example/",
				"AuthPlatformFlag");
		// The mobile client type code is sent as the element's text content.
		authPlatformFlag.addChild(Node.TEXT, ClientType.MOBILE.code);
		soapHeader.addChild(Node.ELEMENT, authPlatformFlag);
		header[0] = soapHeader;
		return header;
	}

	/**
	 * Returns a raw List of ContactProfile, one per reply child in order, or null for a null
	 * input; an empty result object gives an empty list.
	 */
	private List parseReplies(SoapObject replyListObj){
		/**
		 * 解析回复List
		 * */
		if(replyListObj!=null){
			List<ContactProfile> replyList = new ArrayList<ContactProfile>();
			int replyCount=replyListObj.getPropertyCount();
			for (int i = 0; i < replyCount; i++) {
				SoapObject reply = (SoapObject) replyListObj.getProperty(i);
				ContactProfile cp = new ContactProfile();
				cp.setEmail(reply.getPropertySafelyAsString("rGuid"));
				cp.setMobile(reply.getPropertySafelyAsString("rPostingGuid"));
				cp.setFax(reply.getPropertySafelyAsString("rPostingPlatformFlag"));
				cp.setAddress(reply.getPropertySafelyAsString("rPostingPlatformId"));
				cp.setWebsite(reply.getPropertySafelyAsString("rPhoneNumber"));
				
				cp.setDepartment(reply.getPropertySafelyAsString("rName"));
				cp.setName(reply.getPropertySafelyAsString("rContent"));

				// fillReply below sets every one of these fields again from the same properties,
				// so its values win; position ends as the log time with T replaced by a space.
				cp.setPosition(reply.getPropertySafelyAsString("rLogTime"));
				fillReply(cp, reply);
				replyList.add(cp);
			}
			return replyList;
		}
		return null;
	}
	
	/**
	 * Fetches one schedule by attendee phone, platform flag and platform posting id; a SOAP fault
	 * is logged and rethrown as SoapFaultException, and a body without GetScheduleResult returns
	 * null.
	 */
	@Override
	public ScheduleResult queryItinerary(String attendeePhoneNumber,
			String platformFlag, String platformPostingId)
			throws SoapFaultException ,IOException,XmlPullParserException{
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"GetSchedule");
		request.addProperty("attendeePhoneNumber", attendeePhoneNumber);
		request.addProperty("platformFlag", platformFlag);
		request.addProperty("platformPostingId", platformPostingId);

		// The request must be placed in the shared envelope's bodyOut before the call, since
		// transport.call sends whatever bodyOut holds and then refills bodyIn with the response.
		envelope.bodyOut = request;

		SoapObject result = null;
			// A local transport to the same endpoint is used here, hiding the field of the same
			// name.
			HttpTransportSE transport = new HttpTransportSE("http://calendar-service.example:9080/ScheduleService.asmx?WSDL");
			transport.call("http://ns.calendar-service.example/GetSchedule", envelope);
			// A fault response is detected by the type of bodyIn; any other body is cast to
			// SoapObject.
			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":getSchedule", faultcode+":"+faultstring);
				throw new SoapFaultException(faultcode, faultstring);
			}else{
				
				SoapObject bodyObj = (SoapObject) envelope.bodyIn;
	
				if (bodyObj.hasProperty("GetScheduleResult")) {
	
					result = (SoapObject) bodyObj
							.getPropertySafely("GetScheduleResult");
					// A present but null result also falls through to the final null.
					if (null != result) {
						return parseSchedule(result);
					}
				}
			}
		
		return null;
	}

	/**
	 * 创建安排
	 * */
	public String createSchedule(ScheduleEntity entity,ParticipantEntity inviter, ItemGroup receiptGroup, List<ParticipantEntity> inParticipants)
			throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"CreateSchedule");
		// Request tree built here: schedule holds Creator, Posting and ReceiptList; ReceiptList
		// holds one InReceipt with ReceiptPlatformId, Organization and an AttendeeList of
		// InParticipant entries. Child elements use an empty namespace.
		SoapObject schedule = new SoapObject("", "schedule");
		SoapObject creator = new SoapObject("", "Creator");
		/*
		 * String Name 姓名 String PhoneNumber 手机号码 String Position 职务
		 */
		creator.addProperty("Name", inviter.getName());
		creator.addProperty("Position", inviter.getPosition());
		creator.addProperty("PhoneNumber", inviter.getPhoneNumber());
		schedule.addSoapObject(creator);

		// Posting fields read the same ScheduleEntity getters that parseSchedule fills, so a
		// parsed entity is sent back with the same roles; start and end times go as the entity's
		// text forms.
		SoapObject posting = new SoapObject("", "Posting");
		/*
		 * String PostingPlatformFlag 安排平台标示 String PostingPlatformId 安排ID
		 * String Organization 组织机构 String Title String StartTime 开始时间
		 * String EndTime 结束时间 String Location String Content
		 */
		posting.addProperty("PostingPlatformFlag", entity.getNote());
		posting.addProperty("PostingPlatformId",
				entity.getLocation());
		posting.addProperty("Organization", entity.getRemark());
		posting.addProperty("Title", entity.getOrganizer());
		posting.addProperty("StartTime", entity.getStartTimeText());
		posting.addProperty("EndTime", entity.getEndTimeText());
		posting.addProperty("Location", entity
				.getAlarmString());
		posting.addProperty("Content", entity.getRuleText());

		schedule.addSoapObject(posting);

		SoapObject receiptList = new SoapObject("", "ReceiptList");
		SoapObject inReceipt = new SoapObject("", "InReceipt");
		/*
		 * String ReceiptPlatformId 回执平台标示 String Organization 组织机构
		 */
		List<SoapObject> inParticipantList = new ArrayList<SoapObject>();
		// A null participant list gives an empty AttendeeList; entries are sent in list order as
		// given.
		if (inParticipants != null) {
			for (ParticipantEntity entry : inParticipants) {
				// Participant电话参与人明细
				SoapObject attendees = new SoapObject("", "InParticipant");
				/*
				 * String Name 姓名 String PhoneNumber 手机号码 String Position 职务
				 */
				attendees.addProperty("Name", entry.getName());
				attendees.addProperty("Position",
						entry.getPosition());
				attendees.addProperty("PhoneNumber", entry.getPhoneNumber());
				inParticipantList.add(attendees);
			}
		}
		SoapObject participantList = new SoapObject("", "AttendeeList");
		for (SoapObject obj : inParticipantList) {
			participantList.addSoapObject(obj);
		}
		// receiptGroup is dereferenced without a null check, so it must be non-null; its
		// description is the receipt platform id and its code the organization, as parseSchedule
		// fills them.
		inReceipt.addProperty("ReceiptPlatformId",
				receiptGroup.getDescription());
		inReceipt.addProperty("Organization", receiptGroup.getCode());
		inReceipt.addSoapObject(participantList);
		receiptList.addSoapObject(inReceipt);
		schedule.addSoapObject(receiptList);
		request.addSoapObject(schedule);
		// The shared envelope's bodyOut changes only here, so an exception while building leaves
		// the previous request in place.
		envelope.bodyOut = request;
	
		transport.call("http://ns.calendar-service.example/CreateSchedule",
					envelope);
		// A fault is logged and turned into a null return, unlike queryItinerary, which throws.
		if(envelope.bodyIn instanceof SoapFault){
			SoapFault soapFault=(SoapFault)envelope.bodyIn;
			String faultcode=soapFault.faultcode;
			String faultstring=soapFault.faultstring;
			Log.e(getClass().getSimpleName()+":createSchedule", faultcode+":"+faultstring);
			return null;
		}
			// 获取返回的数据
			SoapObject object = (SoapObject) envelope.bodyIn;
		
			// 获取返回的结果
			String result = object
					.getPropertySafelyAsString("CreateScheduleResult");
		// Returns the CreateScheduleResult text as sent by the service.
		return result;
	}

	/**
	 * 获取所有安排
	 * */
	public List loadScheduleList(String attendeePhoneNumber, String loadTime)
			throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"LoadScheduleList");
		/*
		 * attendeePhoneNumber 参与人手机号码 loadTime 加载时间
		 */
		request.addProperty("attendeePhoneNumber", attendeePhoneNumber);
		request.addProperty("loadTime", loadTime);

		envelope.bodyOut = request;

		SoapObject result = null;
		
			HttpTransportSE transport = new HttpTransportSE("http://calendar-service.example:9080/ScheduleService.asmx?WSDL");
			transport
					.call("http://ns.calendar-service.example/LoadScheduleList", envelope);
			// A fault is only logged here and the method falls through to return null, so callers
			// get the same null for a fault as for a missing result.
			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":loadScheduleList", faultcode+":"+faultstring);
			}else{
				// 获取返回的数据
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object.hasProperty("LoadScheduleListResult")) {

					result = (SoapObject) object
							.getPropertySafely("LoadScheduleListResult");
					if (null != result) {
						// Each child of LoadScheduleListResult is parsed in order; a non-numeric
						// version or flag in any child throws out of parseSchedule, and no list is
						// returned.
						List<ScheduleResult> scheduleList = new ArrayList<ScheduleResult>();
						int size = result.getPropertyCount();
						for (int i = 0; i < size; i++) {
							SoapObject scheduleObj = (SoapObject) result
									.getProperty(i);
							ScheduleResult entity = parseSchedule(scheduleObj);
							scheduleList.add(entity);
						}
						return scheduleList;
					}
				}
			}
		
		return null;
	}

	/**
	 * 参与人移交
	 * 
	 * */
	public boolean transferAttendee(ParticipantEntity sourceAttendee, ArrayList<ParticipantEntity> targetAttendees,String platformFlag,String platformPostingId,String platformReceiptId)
	throws SoapFaultException ,IOException,XmlPullParserException{
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"TransferAttendee");
		/*
		 * sourceAttendee 源参与人实体
		 * targetAttendees 目标参与人实体列表 
		 * platformFlag 应用平台标示
		 * platformPostingId 应用平台安排标识 
		 * platformReceiptId 回执平台标识
		 */
		SoapObject sourceAttendeeSO = new SoapObject("", "sourceAttendee");
		// The source attendee is sent with Name, Position and PhoneNumber, so sourceAttendee must
		// be non-null.
		sourceAttendeeSO.addProperty("Name", sourceAttendee.getName());
		sourceAttendeeSO.addProperty("Position", sourceAttendee.getPosition());
		sourceAttendeeSO.addProperty("PhoneNumber", sourceAttendee.getPhoneNumber());
		
		request.addSoapObject(sourceAttendeeSO);
		
		List<SoapObject> inParticipantList = new ArrayList<SoapObject>();
		// A null target list sends an empty targetAttendees element.
		if (targetAttendees != null) {
			for (ParticipantEntity entry : targetAttendees) {
				SoapObject attendees = new SoapObject("", "InParticipant");
				attendees.addProperty("Name", entry.getName());
				attendees.addProperty("Position", entry.getPosition());
				attendees.addProperty("PhoneNumber", entry.getPhoneNumber());
				inParticipantList.add(attendees);
			}
		}
		
		SoapObject targetAttendeesSO = new SoapObject("", "targetAttendees");
		for (SoapObject obj : inParticipantList) {
			targetAttendeesSO.addSoapObject(obj);
		}
		
		request.addSoapObject(targetAttendeesSO);
		// Scalar parameters are appended after the two complex children, so they follow them in
		// the request body.
		request.addProperty("platformFlag", platformFlag);//应用平台标示
		request.addProperty("platformPostingId", platformPostingId);
		request.addProperty("platformReceiptId", platformReceiptId);
		envelope.bodyOut = request;
		
		transport.call("http://ns.calendar-service.example/TransferAttendee",
					envelope);

			// As in queryItinerary, a fault is logged and thrown as SoapFaultException rather than
			// returned as false.
			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":transferAttendee", faultcode+":"+faultstring);
				throw new SoapFaultException(faultcode, faultstring);
			}
			// 获取返回的数据
			SoapObject result = (SoapObject) envelope.bodyIn;
		
			// 获取返回的结果
			boolean status = Boolean.valueOf(result.getPropertySafelyAsString("TransferAttendeeResult"));
			// True only when TransferAttendeeResult reads true in any letter case; any other text
			// gives false.
			return status;
		

	}

	/**
	 * 更新安排内容
	 * */
	@Override
	public boolean saveSchedule(ScheduleEntity entity)
			throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"UpdatePostingContent");
		// Posting实体
		SoapObject Posting = new SoapObject("", "posting");
		/*
		 * String PostingPlatformFlag 安排平台标示 String PostingPlatformId 安排ID
		 * String Organization 组织机构 String Title String StartTime 开始时间
		 * String EndTime 结束时间 String Location String Content
		 */
		Posting.addProperty("PostingPlatformFlag", entity.getNote());
		// Same field roles and getters as the Posting built in createSchedule, sent under a
		// lowercase posting element.
		Posting.addProperty("PostingPlatformId", entity.getLocation());
		Posting.addProperty("Organization", entity.getRemark());
		Posting.addProperty("Title", entity.getOrganizer());
		Posting.addProperty("StartTime", entity.getStartTimeText());
		Posting.addProperty("EndTime", entity.getEndTimeText());
		Posting.addProperty("Location", entity.getAlarmString());
		Posting.addProperty("Content", entity.getRuleText());

		request.addSoapObject(Posting);
		envelope.bodyOut = request;
		transport.call("http://ns.calendar-service.example/UpdatePostingContent",
				envelope);
		if(envelope.bodyIn instanceof SoapFault){
			SoapFault soapFault=(SoapFault)envelope.bodyIn;
			String faultcode=soapFault.faultcode;
			String faultstring=soapFault.faultstring;
			Log.e(getClass().getSimpleName()+":updatePostingContent", faultcode+":"+faultstring);
			// A fault gives false, the same value an unsuccessful UpdatePostingContentResult
			// gives.
			return false;
		}
		// 获取返回的数据
		SoapObject result = (SoapObject) envelope.bodyIn;

		// 获取返回的结果
		boolean status = Boolean.valueOf(result
				.getPropertySafelyAsString("UpdatePostingContentResult"));
		return status;

	}

	/**
	 * 设置已读状态
	 * */
	public boolean setReadStatus(String attendeePhoneNumber,
			String platformFlag, String platformPostingId, int readStatus)
			throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"SetReadStatus");
		/*
		 * attendeePhoneNumber 参与人电话号码 platformFlag 平台标示
		 * platformPostingId 安排标识 readStatus 安排读取状态
		 */
		request.addProperty("attendeePhoneNumber", attendeePhoneNumber);
		request.addProperty("platformFlag", platformFlag);
		request.addProperty("platformPostingId", platformPostingId);
		// readStatus is added as an int rather than a string, unlike the other parameters.
		request.addProperty("readStatus", readStatus);
		envelope.bodyOut = request;
			transport.call("http://ns.calendar-service.example/SetReadStatus",
					envelope);

			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":setReadStatus", faultcode+":"+faultstring);
				return false;
			}
			// 获取返回的数据
			SoapObject result = (SoapObject) envelope.bodyIn;

			// 获取返回的结果
			boolean status = Boolean.valueOf(result
					.getPropertySafelyAsString("SetReadStatusResult"));
			return status;
	}

	/**
	 * 创建回复
	 * */
	public boolean addReply(String attendeePhoneNumber, String platformFlag,
			String platformPostingId, String content)
			throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"AddReply");
		/*
		 * attendeePhoneNumber 电话号码 platformFlag 平台标示
		 * platformPostingId 安排标识 content 回复内容
		 */
		request.addProperty("attendeePhoneNumber", attendeePhoneNumber);
		request.addProperty("platformFlag", platformFlag);
		request.addProperty("platformPostingId", platformPostingId);
		request.addProperty("content", content);
		envelope.bodyOut = request;
		
		// A local transport again, as in queryItinerary; the request still goes through the shared
		// envelope.
		HttpTransportSE transport = new HttpTransportSE("http://calendar-service.example:9080/ScheduleService.asmx?WSDL");
			transport.call("http://ns.calendar-service.example/AddReply",
					envelope);
			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":AddReply", faultcode+":"+faultstring);
				return false;
			}
			// 获取返回的数据
			SoapObject result = (SoapObject) envelope.bodyIn;

			// 获取返回的结果
			boolean status = Boolean.valueOf(result
					.getPropertySafelyAsString("AddReplyResult"));
			// Parsed like the other boolean operations: only the text true in any case gives true.
			return status;
	}

	/**
	 * 设置参与人
	 * */
	@Override
	public boolean sendParticipants(ArrayList<ParticipantEntity> inParticipantList,
			String platformFlag, String platformPostingId,
			String platformReceiptId)
			throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"SetAttendees");
		/*
		 * attendees 参与人列表，每项InParticipant包含字段
		 * 1：Name 姓名 2：Position 职务 3：PhoneNumber 手机号码
		 * platformFlag 应用平台标示 platformPostingId 应用平台安排标识
		 * platformReceiptId 回执平台标识
		 */
		request.addProperty("platformFlag", platformFlag);
		// The three ids are added before the attendees element here, the reverse of
		// transferAttendee's order.
		request.addProperty("platformPostingId", platformPostingId);
		request.addProperty("platformReceiptId", platformReceiptId);
		// InParticipant entries are added straight to this element; a null list leaves it empty.
		SoapObject inParticipantListSO = new SoapObject("", "attendees");
		if (inParticipantList != null) {
			for (ParticipantEntity entry : inParticipantList) {
				// Participant电话参与人明细
				SoapObject attendees = new SoapObject("", "InParticipant");
				/*
				 * String Name 姓名 String PhoneNumber 手机号码 String Position 职务
				 */
				attendees.addProperty("Name", entry.getName());
				attendees.addProperty("Position",
						entry.getPosition());
				attendees.addProperty("PhoneNumber", entry.getPhoneNumber());
				inParticipantListSO.addSoapObject(attendees);
			}
		}
		request.addSoapObject(inParticipantListSO);

		envelope.bodyOut = request;
		
			transport.call("http://ns.calendar-service.example/SetAttendees",
					envelope);
			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":setAttendees", faultcode+":"+faultstring);
				return false;
			}
			// 获取返回的数据
			SoapObject result = (SoapObject) envelope.bodyIn;

			// 获取返回的结果
			boolean status = Boolean.valueOf(result
					.getPropertySafelyAsString("SetAttendeesResult"));
			return status;
		
	}

	/**
	 * 删除日程
	 * */
	public boolean removeSchedule(String platformFlag,
			String platformPostingId, String operatorPhoneNumber)
			throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"RemoveSchedule");
		/*
		 * String platformFlag 字符串表示应用平台标示 String platformPostingId
		 * 字符串表示应用平台安排标识 String operatorPhoneNumber 字符串表示操作人电话
		 */
		request.addProperty("platformFlag", platformFlag);
		request.addProperty("platformPostingId", platformPostingId);
		request.addProperty("operatorPhoneNumber", operatorPhoneNumber);
		// The request carries only the two ids and the operator phone.
		envelope.bodyOut = request;

			transport.call("http://ns.calendar-service.example/RemoveSchedule",
					envelope);

			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":removeSchedule", faultcode+":"+faultstring);
				return false;
			}
			// 获取返回的数据
			SoapObject result = (SoapObject) envelope.bodyIn;

			// 获取返回的结果
			boolean status = Boolean.valueOf(result
					.getPropertySafelyAsString("RemoveScheduleResult"));
			// True only for a RemoveScheduleResult of true in any letter case.
			return status;
	}

	/**
	 * 获取回复列表
	 * */
	public List getReplyList(String attendeePhoneNumber, String platformFlag,
			String platformPostingId) throws IOException,XmlPullParserException {
		// 第一个参数为namespace，第二个参数为所要调用的方法名
		SoapObject request = new SoapObject("http://ns.calendar-service.example/",
				"GetReplyList");
		/*
		 * String attendeePhoneNumber 参与人电话号码
		 * String platformFlag 平台标示
		 * String platformPostingId 安排标识
		 */
		request.addProperty("attendeePhoneNumber", attendeePhoneNumber);
		request.addProperty("platformFlag", platformFlag);
		request.addProperty("platformPostingId", platformPostingId);
		envelope.bodyOut = request;

		SoapObject result = null;
		
			// A local transport again, as in queryItinerary and addReply.
			HttpTransportSE transport = new HttpTransportSE("http://calendar-service.example:9080/ScheduleService.asmx?WSDL");
			transport.call("http://ns.calendar-service.example/GetReplyList",
					envelope);
			// A fault is logged and falls through to a null return, as in loadScheduleList.
			if(envelope.bodyIn instanceof SoapFault){
				SoapFault soapFault=(SoapFault)envelope.bodyIn;
				String faultcode=soapFault.faultcode;
				String faultstring=soapFault.faultstring;
				Log.e(getClass().getSimpleName()+":GetReplyList", faultcode+":"+faultstring);
			}else{
				// 获取返回的数据
				SoapObject bodyObj = (SoapObject) envelope.bodyIn;
				if (bodyObj.hasProperty("GetReplyListResult")) {
					result = (SoapObject) bodyObj.getPropertySafely("GetReplyListResult");
					if (null != result) {
						// The reply list object goes to parseReplies, which returns a list of
						// ContactProfile.
						return parseReplies(result);
					}
				}
			}
		
		// Also reached when the body lacks GetReplyListResult.
		return null;
	}

}
