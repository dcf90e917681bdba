/*
 * Calls the itinerary SOAP service over plain HttpURLConnection. Each public fetch builds a SOAP
 * 1.1 envelope as a string, with values passed through escapeXml. It POSTs the envelope as UTF-8
 * and hands the response or error stream to a pull parser, which fills an ItineraryDetail or a
 * list of ItineraryInfo. A SOAP Fault in the response is collected during parsing and thrown as
 * SoapFaultException after the document ends; rethrow lets it escape methods that declare only
 * IOException. The constructor also prepares a ksoap2 transport and envelope carrying the same
 * authentication header that the string builders write by hand.
 */
package com.welnelio.calendar2.schedule.soap;

import android.util.Log;
import android.util.Xml;

import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.model.ItineraryDetail;
import com.welnelio.calendar2.model.ItineraryInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;

public class ItineraryWebService {

	/**
	 * ksoap2 HTTP transport bound to the service endpoint; debug mode makes it keep request and
	 * response dumps.
	 */
	private HttpTransportSE transport;

	private SoapSerializationEnvelope envelope;

	public ItineraryWebService() {
		transport = new HttpTransportSE("http://itinerary.example:9080/Itinerary.asmx?WSDL");
		// 110 is ksoap2's SOAP 1.1 version value, the same envelope version the string builders
		// write.
		envelope = new SoapSerializationEnvelope(110);
		envelope.headerOut = buildSoapHeaders();
		envelope.bodyOut = null;
		// dotNet switches ksoap2 to the encoding that ASP.NET services expect.
		envelope.dotNet = true;
		transport.debug = true;
	}

	/**
	 * Walks the pull events of a LoadItineraryAndMeetingListByPage response. The list is created
	 * only at the LoadItineraryAndMeetingListByPageResult start tag, so a response without that
	 * tag returns null. Each OutItinerary start tag begins a new ItineraryInfo, its child tags
	 * fill it through nextText, and its end tag appends it. Tag names are matched
	 * case-insensitively.
	 */
	private static List parseItineraryList(InputStream inputStream) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			ItineraryInfo ItineraryInfo = null;
			SoapFaultException soapFaultException = null;
			List ItineraryInfos = null;
			// 1, 2 and 3 are XmlPullParser's END_DOCUMENT, START_TAG and END_TAG, so the loop
			// reads the whole document.
			while (eventType != 1) {
				switch (eventType) {
				case 0: // '\0'
				default:
					break;

				case 2: // '\002'
					if ("LoadItineraryAndMeetingListByPageResult"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfos = new ArrayList();
					}
					if ("OutItinerary".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo = new ItineraryInfo();
					}
					if ("Type".equalsIgnoreCase(xmlPullParser.getName())) {
						// Integer.valueOf throws NumberFormatException on non-numeric text, and
						// that exception reaches the caller through rethrow.
						ItineraryInfo.type = Integer.valueOf(xmlPullParser
								.nextText());
					}
					if ("ServGuid".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.servGuid = xmlPullParser.nextText();
					}
					if ("PlatformFlag".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.platformFlag = xmlPullParser.nextText();
					}
					if ("PlatformId".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.platformId = xmlPullParser.nextText();
					}
					if ("StartTime".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.startTime = xmlPullParser.nextText();
					}
					if ("EndTime".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.endTime = xmlPullParser.nextText();
					}
					if ("Content".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.content = xmlPullParser.nextText();
					}
					if ("LeaderName".equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.leaderName = xmlPullParser.nextText();
					}
					if ("LeaderPhoneNumber"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfo.leaderPhoneNumber = xmlPullParser
								.nextText();
					}
					if ("LeaderPosition".equalsIgnoreCase(xmlPullParser
							.getName())) {
						ItineraryInfo.leaderPosition = xmlPullParser.nextText();
					}
					// A Fault element does not stop the loop. The faultcode and faultstring tags
					// read afterwards fill the exception, which is thrown only once the document
					// has ended.
					if ("Fault".equalsIgnoreCase(xmlPullParser.getName())) {
						soapFaultException = new SoapFaultException();
					}
					if ("faultcode".equalsIgnoreCase(xmlPullParser.getName())) {
						soapFaultException.faultCode = xmlPullParser.nextText();
					}
					if ("faultstring".equalsIgnoreCase(xmlPullParser.getName())) {
						soapFaultException.faultString = xmlPullParser
								.nextText();
					}
					break;

				case 3: // '\003'
					if ("OutItinerary"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						ItineraryInfos.add(ItineraryInfo);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			// A fault takes precedence over any items already gathered.
			if (soapFaultException != null) {
				throw soapFaultException;
			} else {
				return ItineraryInfos;
			}

		} catch (Throwable throwable) {
			// rethrow passes every error to the caller unchanged and unwrapped, including the
			// checked SoapFaultException and XmlPullParserException.
			throw rethrow(throwable);
		}
	}

	/**
	 * Builds the one-element ksoap2 header: a SoapHeaderEXS element whose AuthPlatformFlag child
	 * holds the mobile client code. In kxml2's kdom, child type 4 is text and type 2 is an
	 * element.
	 */
	public static Element[] buildSoapHeaders() {
		Element[] header = new Element[1];
		header[0] = new Element().createElement("http://schedule.example/", "SoapHeaderEXS");
		Element user = new Element().createElement("http://schedule.example/",
				"AuthPlatformFlag");
		user.addChild(4, ClientType.MOBILE.code);
		header[0].addChild(2, user);
		return header;
	}

	/**
	 * Parses a GetItinerary response the same way as parseItineraryList, but into a single
	 * ItineraryDetail created at the GetItineraryResult start tag; without that tag the result is
	 * null. The four time fields turn an xsd dateTime of the form yyyy-MM-ddTHH:mm:ss into
	 * yyyy-MM-dd HH:mm:ss by replacing every T with a space.
	 */
	private static ItineraryDetail parseItinerary(InputStream inputStream) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			ItineraryDetail Itinerary = null;
			SoapFaultException soapFaultException = null;
			while (eventType != 1) {
				switch (eventType) {
				case 0: // '\0'
				default:
					break;

				case 2: // '\002'
					if ("GetItineraryResult"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary = new ItineraryDetail();
					}
					if ("iGuid".equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.guid = xmlPullParser.nextText();
					}
					if ("iPlatformFlag"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.platformFlag = xmlPullParser.nextText();
					}
					if ("iPlatformId".equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.platformId = xmlPullParser.nextText();
					}
					if ("iOrganization".equalsIgnoreCase(xmlPullParser
							.getName())) {
						Itinerary.organization = xmlPullParser.nextText();
					}
					if ("iStartTime"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.startTime = xmlPullParser.nextText()
								.replaceAll("T", " ");
					}
					if ("iEndTime".equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.endTime = xmlPullParser.nextText()
								.replaceAll("T", " ");
					}
					if ("iContent".equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.content = xmlPullParser.nextText();
					}
					if ("iLeaderName"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.leaderName = xmlPullParser.nextText();
					}
					if ("iLeaderPhoneNumber"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.leaderPhoneNumber = xmlPullParser.nextText();
					}
					if ("iLeaderPosition".equalsIgnoreCase(xmlPullParser
							.getName())) {
						Itinerary.leaderPosition = xmlPullParser.nextText();
					}
					if ("iCreatorName"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.creatorName = xmlPullParser.nextText();
					}
					if ("iCreatorPhoneNumber".equalsIgnoreCase(xmlPullParser
							.getName())) {
						Itinerary.creatorPhoneNumber = xmlPullParser.nextText();
					}
					if ("iCreatTime"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.createTime = xmlPullParser.nextText()
								.replaceAll("T", " ");
					}
					if ("iLastEditTime"
							.equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.lastEditTime = xmlPullParser.nextText()
								.replaceAll("T", " ");
					}
					if ("iVersion".equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.version = xmlPullParser.nextText();
					}
					if ("iDeleteFlag".equalsIgnoreCase(xmlPullParser.getName())) {
						Itinerary.deleteFlag = xmlPullParser.nextText();
					}

					// SoapFaultException
					if ("Fault".equalsIgnoreCase(xmlPullParser.getName())) {
						soapFaultException = new SoapFaultException();
					}
					if ("faultcode".equalsIgnoreCase(xmlPullParser.getName())) {
						soapFaultException.faultCode = xmlPullParser.nextText();
					}
					if ("faultstring".equalsIgnoreCase(xmlPullParser.getName())) {
						soapFaultException.faultString = xmlPullParser
								.nextText();
					}

					break;
				}
				eventType = xmlPullParser.next();
			}
			// As in the list parser, a fault read anywhere in the response is thrown instead of
			// the detail.
			if (soapFaultException != null) {
				throw soapFaultException;
			} else {
				return Itinerary;
			}

		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	// 转义XML文本中的特殊字符
	private static String escapeXml(String value) {
		// A null result is later appended by StringBuilder as the text null.
		if (value == null) {
			return null;
		}
		// & is replaced first so that the & inside entities added by the later replacements is not
		// escaped again; e.g. a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Writes the GetItinerary request envelope by hand. The header matches buildSoapHeaders, and
	 * the default namespace on GetItinerary also applies to its guid child.
	 */
	private static String buildGetItineraryRequest(final String guid) {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		builder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		builder.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		builder.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		builder.append("<soap:Header>");
		builder.append("<SoapHeaderEXS xmlns=\"http://schedule.example/\">");
		builder.append("<AuthPlatformFlag>").append(ClientType.MOBILE.code)
				.append("</AuthPlatformFlag>");
		builder.append("</SoapHeaderEXS>");
		builder.append("</soap:Header>");
		builder.append("<soap:Body>");
		builder.append("<GetItinerary xmlns=\"http://schedule.example/\">");
		builder.append("<guid>").append(escapeXml(guid)).append("</guid>");
		builder.append("</GetItinerary>");
		builder.append("</soap:Body>");
		builder.append("</soap:Envelope>");
		return builder.toString();
	}

	/**
	 * Writes the LoadItineraryAndMeetingListByPage request. The three strings are escaped;
	 * pageSize and pageIndex are ints appended as decimal text and need no escaping.
	 */
	private static String buildLoadRequest(final String phoneNumber,
			final String startDate, final String endDate,
			final int pageSize, final int pageIndex) {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		builder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		builder.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		builder.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		builder.append("<soap:Header>");
		builder.append("<SoapHeaderEXS xmlns=\"http://schedule.example/\">");
		builder.append("<AuthPlatformFlag>").append(ClientType.MOBILE.code)
				.append("</AuthPlatformFlag>");
		builder.append("</SoapHeaderEXS>");
		builder.append("</soap:Header>");
		builder.append("<soap:Body>");
		builder.append("<LoadItineraryAndMeetingListByPage xmlns=\"http://schedule.example/\">");
		builder.append("<phoneNumber>").append(escapeXml(phoneNumber))
				.append("</phoneNumber>");
		builder.append("<startDate>").append(escapeXml(startDate)).append("</startDate>");
		builder.append("<endDate>").append(escapeXml(endDate)).append("</endDate>");
		builder.append("<pageSize>").append(pageSize).append("</pageSize>");
		builder.append("<pageIndex>").append(pageIndex).append("</pageIndex>");
		builder.append("</LoadItineraryAndMeetingListByPage>");
		builder.append("</soap:Body>");
		builder.append("</soap:Envelope>");
		return builder.toString();
	}

	/**
	 * Fetches one itinerary by guid and returns it parsed. It returns null when the HTTP status is
	 * neither 200 nor at least 400, or when an error response has no body. Connection IOExceptions
	 * propagate, while parse errors and SOAP faults are rethrown unchecked by parseItinerary.
	 */
	public ItineraryDetail getItinerary(final String guid) throws IOException {
		URL url = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			url = new URL("http://itinerary.example:9080/Itinerary.asmx?WSDL");
			connection = (HttpURLConnection) url.openConnection();
			String requestBody = buildGetItineraryRequest(guid);
			byte[] data = requestBody.getBytes("utf-8");

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			// 设置连接超时时间
			connection.setConnectTimeout(30000);
			// 设置读取超时时间
			connection.setReadTimeout(30000);
			// 由客户端指定发送给 HTTP 服务器资源的媒体类型
			connection.setRequestProperty("Content-Type",
					"text/xml;charset=utf-8");
			// SOAPAction names the operation for a SOAP 1.1 service and must match the
			// GetItinerary element in the body.
			connection.setRequestProperty("SOAPAction",
					"http://schedule.example/GetItinerary");

			// Content-Length must count UTF-8 bytes rather than characters, because non-ASCII text
			// such as Chinese takes several bytes per character.
			connection.setRequestProperty("Content-Length", "" + data.length);
			// Writing the body sends the request, and the stream is closed before the status is
			// read.
			outputStream = connection.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
			// 1.判断请求是否成功
			if (connection.getResponseCode() == 200) {
				inputStream = connection.getInputStream();
				return parseItinerary(inputStream);
			} else if (connection.getResponseCode() >= 400) {
				// SOAP 1.1 reports faults with an error status such as 500, so the error body is
				// parsed too, which lets a Fault surface as SoapFaultException.
				inputStream = connection.getErrorStream();
				if (inputStream != null) {
					return parseItinerary(inputStream);
				}
			}
		} finally {
			// Cleanup runs on every path, including a rethrown fault. A failure while closing is
			// only printed, so it cannot replace the method's own result or exception.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (connection != null) {
					connection
							.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Fetches everything between the two dates in a single request by asking for page index 1 with
	 * up to 1000 entries.
	 */
	public List loadItineraries(final String phoneNumber,
			final String startDate, final String endDate) throws IOException {
		return loadItineraryPage(phoneNumber, startDate, endDate, 1000, 1);
	}

	/**
	 * Uses the same request and status handling as getItinerary, against the paged list operation.
	 * The result is a raw List of ItineraryInfo, or null under the same conditions.
	 */
	public List loadItineraryPage(final String phoneNumber,
			final String startDate, final String endDate, final int pageSize,
			final int pageIndex) throws IOException {
		URL url = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			url = new URL("http://itinerary.example:9080/Itinerary.asmx?WSDL");
			connection = (HttpURLConnection) url.openConnection();
			String requestBody = buildLoadRequest(phoneNumber, startDate,
					endDate, pageSize, pageIndex);
			Log.d("ScheduleAssistantWebService", requestBody);

			byte[] data = requestBody.getBytes("utf-8");

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			// 设置连接超时时间
			connection.setConnectTimeout(30000);
			// 设置读取超时时间
			connection.setReadTimeout(30000);
			// 由客户端指定发送给 HTTP 服务器资源的媒体类型
			connection.setRequestProperty("Content-Type",
					"text/xml;charset=utf-8");
			// SOAPAction must name the paged list operation that buildLoadRequest writes in the
			// body.
			connection.setRequestProperty("SOAPAction",
					"http://schedule.example/LoadItineraryAndMeetingListByPage");

			connection.setRequestProperty("Content-Length", "" + data.length);
			outputStream = connection.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
			// 1.判断请求是否成功
			if (connection.getResponseCode() == 200) {
				inputStream = connection.getInputStream();
				return parseItineraryList(inputStream);
			} else if (connection.getResponseCode() >= 400) {
				inputStream = connection.getErrorStream();
				if (inputStream != null) {
					return parseItineraryList(inputStream);
				}
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (connection != null) {
					connection
							.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	// 不声明受检异常而直接重新抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so no throws clause is needed, and
		// the cast is erased at run time, so the original Throwable is thrown as is. The
		// RuntimeException return type exists only so callers can write throw rethrow(...).
		throw (T) thrown;
	}

}
