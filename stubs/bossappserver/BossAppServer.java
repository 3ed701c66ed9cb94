package bossappserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the chain's back-office server, not a rebuild of it. It lets the app's code run in
 * tests and by hand: it answers the app's GET requests
 * (http://127.0.0.1:PORT/WebAppName/Servlet?method=name&params) from rows it is given in a data folder,
 * in the XML form the app parses.
 *
 * Data folder: dataDir/Servlet/method.xml, a document whose root holds DataRow elements; each DataRow's
 * children are named like the fields of the app's domain class (e.g. Code, Name). A file is read on the
 * first request of its servlet and method. A request gets the rows that match every parameter naming a
 * child of the row (names compared ignoring case; an empty value filters nothing, and so does 0 for the
 * parameters whose 0 the app sends for "all", ZERO_IS_ALL: VendorGid and SaleMode; any other 0 selects 0;
 * ASKED_AS names the child a parameter selects by when it is another, e.g. a price group's goods GdGid
 * for getPriceGroupInfor's Gid). A method with no file answers a document with no rows. getIndexData also
 * sets a session cookie.
 *
 * Write methods (commit..., delete..., update...) answer one ServerReturnMsg row (errorCode, errorMsg,
 * newGid, newCode, operType) and change the servlet's rows: Gid 0 adds a row built from the parameters
 * with the next free gid and code (operType 0); another Gid sets the children named like the parameters
 * in the rows with that gid (operType 1); delete... removes the rows with that gid (operType 2). A write
 * method that has its own file answers its rows instead and changes nothing (e.g. an error reply).
 * The loads of a servlet that answer other rows than its records (NOT_RECORDS: GoodsServlet's categories,
 * price groups and barcode library) are left alone by these writes.
 *
 * A write keeps what it sends as the chain's server would, so that the next load shows it:
 * - a name a save sends is kept under the names the loads read for it (SAVED_AS: e.g. VendorServlet's
 *   Phone is the row's telephone); other names are kept as sent;
 *   a gid or code sent for a chosen entry also sets the entry's name, looked up in the list the app
 *   picks it from (e.g. CustomerServlet's Saler sets salerName from MainIndexServlet/getEmployeeList);
 * - a write to a record also reaches the lists of another servlet that show it (SHOWN_IN: the vendor
 *   list MainIndexServlet/getVendorList for VendorServlet);
 * - a date sent as yyyy-MM-dd is kept as yyyy-MM-dd 00:00:00, the form the app reads;
 * - commitPriceGroup sets, in the getPriceGroupInfor rows of the goods GdGid (each row names its goods
 *   in a GdGid child and has the group's own gid), the prices sent as Group<gid>=R<retail>,M<member> on
 *   the group with that gid.
 *
 * By hand: java stubs/bossappserver/BossAppServer.java PORT DATADIR
 */
public class BossAppServer {
	private final File dataDir;
	private final HttpServer http;
	// Rows per "Servlet/method", as read from the data folder and changed by the write methods.
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();

	/**
	 * Servlet, a name its saves send, then the row children the loads read for it; "child=Servlet/method/key"
	 * is the name of the entry whose key (gid or code) was sent, as that list holds it.
	 */
	private static final String[][] SAVED_AS = {
			{ "VendorServlet", "Phone", "telephone" },
			{ "VendorServlet", "DebtPhone", "debterphone" },
			{ "VendorServlet", "Email", "emailaddress" },
			{ "VendorServlet", "Memo", "note" },
			{ "VendorServlet", "VdrCls", "vdrmode" },
			{ "CustomerServlet", "Phone", "telephone" },
			{ "CustomerServlet", "Memo", "note" },
			{ "CustomerServlet", "Saler", "saler", "salerName=MainIndexServlet/getEmployeeList/gid" },
			{ "CustomerServlet", "Sort", "sortCode", "sortName=MainIndexServlet/getCustomerSortList/code" },
			{ "GoodsServlet", "Vendor", "vendorGid", "vendor=MainIndexServlet/getVendorList/gid" },
			{ "GoodsServlet", "SortCode", "sortCode", "sortName=MainIndexServlet/getSortList/code" },
			{ "GoodsServlet", "BarCode", "subcode", "barcode" } };

	/** Servlet, then the lists of another servlet that show its records. */
	private static final String[][] SHOWN_IN = { { "VendorServlet", "MainIndexServlet/getVendorList" } };

	/** Servlet/method, a name its requests send, then the row child that name selects by. */
	private static final String[][] ASKED_AS = { { "GoodsServlet/getPriceGroupInfor", "Gid", "GdGid" } };

	/** The parameters whose value 0 the app sends for "all": like an empty value, it filters nothing. */
	private static final String[] ZERO_IS_ALL = { "VendorGid", "SaleMode" };

	/** Servlet, then its loads whose rows are not its records: the writes to its records leave them alone. */
	private static final String[][] NOT_RECORDS = {
			{ "GoodsServlet", "getTopSortData", "getMinorSortData", "getPriceGroupInfor", "getBarCodeInfor" } };

	public BossAppServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		BossAppServer server = new BossAppServer(new File(args[1]), Integer.parseInt(args[0]));
		server.start();
		System.out.println("BossAppServer stand-in on http://127.0.0.1:" + server.getPort() + "/, data " + args[1]);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The parameters (without method) of the last request of that servlet and method, or null. */
	public synchronized Map<String, String> lastParams(String servlet, String method) {
		Map<String, String> params = lastParams.get(servlet + "/" + method);
		return params == null ? null : new LinkedHashMap<String, String>(params);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String servlet = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
		String method = params.remove("method");
		if (method == null)
			method = "";
		System.out.println("BossAppServer: " + servlet + " " + method + " " + params);
		lastParams.put(servlet + "/" + method, params);

		List<Map<String, String>> answer;
		if (isWrite(method) && table(servlet, method) == null) {
			answer = new ArrayList<Map<String, String>>();
			answer.add(write(servlet, method, params));
		} else {
			Map<String, String> asked = new LinkedHashMap<String, String>(params);
			for (String[] a : ASKED_AS) {
				if (a[0].equals(servlet + "/" + method) && asked.containsKey(a[1]))
					asked.put(a[2], asked.remove(a[1]));
			}
			answer = select(table(servlet, method), asked);
		}
		if (method.equals("getIndexData"))
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");

		byte[] body = toXml(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static boolean isWrite(String method) {
		return method.startsWith("commit") || method.startsWith("delete") || method.startsWith("update");
	}

	/** The rows of a servlet and method, read from its file on first use; null when there is no file. */
	private List<Map<String, String>> table(String servlet, String method) {
		String key = servlet + "/" + method;
		if (!tables.containsKey(key)) {
			File file = new File(new File(dataDir, servlet), method + ".xml");
			if (!file.isFile())
				return null;
			tables.put(key, load(file));
		}
		return tables.get(key);
	}

	private static List<Map<String, String>> load(File file) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			NodeList dataRows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("DataRow");
			for (int i = 0; i < dataRows.getLength(); i++) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (Node n = dataRows.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element)
						row.put(n.getNodeName(), n.getTextContent());
				}
				rows.add(row);
			}
		} catch (Exception e) {
			throw new IllegalStateException("BossAppServer: cannot read " + file, e);
		}
		return rows;
	}

	private static boolean zeroIsAll(String name) {
		for (String zero : ZERO_IS_ALL)
			if (zero.equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** The rows that match every parameter naming one of their children; an empty value (or a ZERO_IS_ALL 0) is all. */
	private static List<Map<String, String>> select(List<Map<String, String>> rows, Map<String, String> params) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		if (rows == null)
			return result;
		for (Map<String, String> row : rows) {
			boolean match = true;
			for (Map.Entry<String, String> p : params.entrySet()) {
				String child = childName(row, p.getKey());
				if (child != null && !p.getValue().trim().matches(zeroIsAll(p.getKey()) ? "0?" : "") && !row.get(child).trim().equals(p.getValue().trim()))
					match = false;
			}
			if (match)
				result.add(row);
		}
		return result;
	}

	/** The row's child name equal to name ignoring case, or null. */
	private static String childName(Map<String, String> row, String name) {
		for (String child : row.keySet()) {
			if (child.equalsIgnoreCase(name))
				return child;
		}
		return null;
	}

	private static String get(Map<String, String> row, String name) {
		String child = childName(row, name);
		return child == null ? null : row.get(child);
	}

	/** Applies a write to the servlet's read tables and answers its ServerReturnMsg row. */
	private Map<String, String> write(String servlet, String method, Map<String, String> params) {
		List<List<Map<String, String>>> reads = new ArrayList<List<Map<String, String>>>();
		TreeSet<String> methods = new TreeSet<String>();
		for (String key : tables.keySet()) {
			if (key.startsWith(servlet + "/"))
				methods.add(key.substring(servlet.length() + 1));
		}
		String[] files = new File(dataDir, servlet).list();
		if (files != null) {
			for (String f : files) {
				if (f.endsWith(".xml"))
					methods.add(f.substring(0, f.length() - 4));
			}
		}
		for (String[] other : NOT_RECORDS) {
			for (int i = 1; i < other.length && other[0].equals(servlet); i++)
				methods.remove(other[i]);
		}
		for (String m : methods) {
			if (!isWrite(m) && table(servlet, m) != null)
				reads.add(table(servlet, m));
		}
		for (String[] shown : SHOWN_IN) {
			for (int i = 1; i < shown.length && shown[0].equals(servlet); i++) {
				String[] list = shown[i].split("/");
				if (table(list[0], list[1]) != null)
					reads.add(table(list[0], list[1]));
			}
		}
		Map<String, String> values = savedAs(servlet, params);

		String gid = get(params, "Gid");
		String newGid = gid == null ? "0" : gid;
		String newCode = "";
		int operType;
		if (method.startsWith("delete")) {
			operType = 2;
			for (List<Map<String, String>> rows : reads)
				rows.removeIf(r -> gid != null && gid.equals(get(r, "Gid")));
		} else if (method.equals("commitPriceGroup")) {
			operType = 1;
			Map<String, String> goods = new HashMap<String, String>();
			goods.put("GdGid", get(params, "GdGid"));
			for (Map<String, String> group : select(table(servlet, "getPriceGroupInfor"), goods)) {
				String prices = params.get("Group" + get(group, "Gid"));
				for (String price : prices == null ? new String[0] : prices.split(",")) {
					String child = price.startsWith("R") ? "rtlprc" : "mbrprc";
					group.put(childName(group, child) == null ? child : childName(group, child), price.substring(1));
				}
			}
		} else if ("0".equals(gid)) {
			operType = 0;
			int maxGid = 0, maxCode = 0, codeWidth = 0;
			for (List<Map<String, String>> rows : reads) {
				for (Map<String, String> r : rows) {
					String g = get(r, "Gid"), c = get(r, "Code");
					if (g != null && g.trim().matches("\\d+"))
						maxGid = Math.max(maxGid, Integer.parseInt(g.trim()));
					if (c != null && c.trim().matches("\\d+")) {
						maxCode = Math.max(maxCode, Integer.parseInt(c.trim()));
						codeWidth = Math.max(codeWidth, c.trim().length());
					}
				}
			}
			newGid = String.valueOf(maxGid + 1);
			newCode = codeWidth == 0 ? String.valueOf(maxCode + 1) : String.format("%0" + codeWidth + "d", maxCode + 1);
			for (List<Map<String, String>> rows : reads) {
				Map<String, String> row = new LinkedHashMap<String, String>(values);
				row.keySet().removeIf(k -> k.equalsIgnoreCase("Gid") || k.equalsIgnoreCase("Code"));
				row.put("Gid", newGid);
				row.put("Code", newCode);
				rows.add(row);
			}
		} else {
			operType = 1;
			for (List<Map<String, String>> rows : reads) {
				for (Map<String, String> r : rows) {
					if (gid == null || !gid.equals(get(r, "Gid")))
						continue;
					for (Map.Entry<String, String> p : values.entrySet()) {
						String child = childName(r, p.getKey());
						if (child != null)
							r.put(child, p.getValue());
					}
					newCode = get(r, "Code") == null ? "" : get(r, "Code");
				}
			}
		}

		Map<String, String> msg = new LinkedHashMap<String, String>();
		msg.put("errorCode", "0");
		msg.put("errorMsg", "");
		msg.put("newGid", newGid);
		msg.put("newCode", newCode);
		msg.put("operType", String.valueOf(operType));
		return msg;
	}

	/** What a save sends, under the names the loads read (SAVED_AS) and with dates as the app reads them. */
	private Map<String, String> savedAs(String servlet, Map<String, String> params) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> p : params.entrySet()) {
			String value = p.getValue().matches("\\d{4}-\\d{2}-\\d{2}") ? p.getValue() + " 00:00:00" : p.getValue();
			String[] names = { servlet, p.getKey(), p.getKey() };
			for (String[] saved : SAVED_AS) {
				if (saved[0].equals(servlet) && saved[1].equalsIgnoreCase(p.getKey()))
					names = saved;
			}
			for (int i = 2; i < names.length; i++) {
				String[] lookup = names[i].split("[=/]");
				String saved = lookup.length == 1 ? value : entryName(lookup[1], lookup[2], lookup[3], value);
				if (saved != null)
					values.put(lookup[0], saved);
			}
		}
		return values;
	}

	/** In a list, the name of the entry whose key child (gid or code, e.g. smallSortCode) is value. */
	private String entryName(String servlet, String method, String key, String value) {
		for (Map<String, String> row : select(table(servlet, method), new HashMap<String, String>())) {
			for (String child : row.keySet()) {
				if (!child.toLowerCase().endsWith(key) || !row.get(child).trim().equals(value.trim()))
					continue;
				String name = get(row, child.substring(0, child.length() - key.length()) + "Name");
				if (name != null)
					return name;
			}
		}
		return null;
	}

	/** Query parameters; a repeated key keeps its values joined by ",". */
	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			if (pair.equals(""))
				continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			params.put(key, params.containsKey(key) ? params.get(key) + "," + value : value);
		}
		return params;
	}

	/** URL-decodes as UTF-8, or as GBK when the bytes are not UTF-8 (the app's two charsets). */
	private static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				bytes.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bytes.write(b, 0, b.length);
			}
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes.toByteArray(), Charset.forName("GBK"));
		}
	}

	private static String toXml(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Data>\n");
		for (Map<String, String> row : rows) {
			sb.append("<DataRow>");
			for (Map.Entry<String, String> e : row.entrySet())
				sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
			sb.append("</DataRow>\n");
		}
		return sb.append("</Data>\n").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
