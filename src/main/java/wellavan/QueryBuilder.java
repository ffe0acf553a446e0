/*
 * Builds and parses a query of name=value pairs joined by ampersands. Each lookup finds a name by
 * plain substring search, so its first occurrence anywhere in the query counts as the match.
 * setParam either appends a pair or rewrites values in place. The get and remove methods read from
 * the character after the name up to the next ampersand or the end of the query. length counts
 * only the text that setParam appends and decides whether an ampersand is put in front.
 */
package wellavan;

import java.util.regex.Pattern;

public final class QueryBuilder {
	private String query;
	private int length;
	private String command;
	public byte[] data;
	
	
	public final String getCommand() {
		return command;
	}
	
	public final void setCommand(String value) {
		command = value;
		// Also writes the command into the query as the CMD parameter.
		setParam("CMD",value);
		
	}
	
	public QueryBuilder(String queryString) {
		query = queryString;
		// length starts at zero even when the given query is not empty, so the next pair that is
		// appended gets no leading ampersand.
		length = 0;
		// Null when the query has no CMD.
		command = getString("CMD");
		
		
	}
	
	public QueryBuilder() {
		query = "";
		command  = "";
		length = 0;
	}
	
	public final byte[] toBytes() {
		return query.getBytes();
	}
	
	public final void append(String str) {
		query+=str;
	}

	public final void setParam(String name, String value) {
		String param_string = name + "="+value;
		
		// If the name already appears, values are rewritten in place; otherwise the pair is
		// appended. E.g. on an empty builder, setParam a=1 then b=2 gives a=1&b=2, with length
		// 3+4=7.
		if (query.indexOf(name)!=-1) {
			this.replaceValue(name, value);
		}
		else {
			if (length==0) {
				query+=param_string; length+=param_string.length();
			}
			else {
				param_string = "&" + param_string;
				query+=param_string; length+=param_string.length();
			}
		}
	}
	
	public final void clear() {
		// The command is not reset here and keeps its last value.
		data = null;
		query = "";
		length = 0;
		
	}
	
	/**
	 * Works the same as the String overload, with the value turned into decimal text.
	 */
	public final void setParam(String name, int value) {
		String param_string = name + "="+value;
		
		if (query.indexOf(name)!=-1) {
			this.replaceValue(name, value+"");
		}
		else {
			if (length==0) {
				query+=param_string; length+=param_string.length();
			}
			else {
				param_string = "&" + param_string;
				query+=param_string; length+=param_string.length();
			}
		}
	}
	
	private void replaceValue(String name, String value) {
		//rebuild the query with the new value for the matching parameter
		String[] paramStrings = query.split("&");
		String[][] params = new String[paramStrings.length][2];
		for (int i=0; i<paramStrings.length; i++) {
			// A limit of 2 keeps any further equals signs inside the value part.
			params[i] = paramStrings[i].split("=", 2);
		}
		query = "";
		for (int i=0; i<paramStrings.length; i++) {
			// The test is containment, not equality, so replacing x also rewrites a pair named xy.
			if (params[i][0].indexOf(name)!=-1) {
				params[i][1] = value;
			}
			if (i==paramStrings.length-1) {
			   query +=  params[i][0] + "=" + params[i][1];
			}
			else {
				query +=  params[i][0] + "=" + params[i][1] + "&";
			}	
		}
		
	}
	
	/**
	 * Returns 0 when the name is absent. E.g. for a=12&b=3, getInt of b finds index 5 and reads
	 * from 7 to the end, giving 3.
	 */
	public final int getInt(String name) {
		int result = 0;
		int index = query.indexOf(name);
		if (index!=-1) {
			int end_pos = index + name.length() + 1;
			end_pos = query.indexOf("&", end_pos);
			if (end_pos<0) end_pos = query.length();
			// Prints the raw value text to standard output before it is parsed.
			System.out.println("??" + query.substring(index + name.length() + 1, end_pos));
			// Text that is not a decimal integer makes parseInt throw NumberFormatException.
			result = Integer.parseInt(query.substring(index + name.length() + 1, end_pos));
		}
		
		return result;
	}
	
	/**
	 * Reads the value the same way getInt does, then cuts name=value and the ampersand after it
	 * out of the query.
	 */
	public final int removeInt(String name) {
		int result = 0;
		int index = query.indexOf(name);
		if (index!=-1) {
			int end_pos = index + name.length() + 1;
			end_pos = query.indexOf("&", end_pos);
			//include the trailing "&" only when there is one
			int separator = 1;
			if (end_pos<0) {
				end_pos = query.length(); separator = 0;
			}
			
			result = Integer.parseInt(query.substring(index + name.length() + 1, end_pos));
			// Pattern.quote makes the pair text match literally, and a limit of 2 cuts only its
			// first occurrence, which begins at index. Removing the last pair keeps the ampersand
			// before it: a=1&b=2 without b becomes a=1&.
			String[] parse = query.split(Pattern.quote(query.substring(index,end_pos+separator)),2);
			query = parse[0] + parse[1];
		}
		
		return result;
	}
	
	/**
	 * True whenever the name occurs as a substring anywhere, even inside a value.
	 */
	public final boolean contains(String name) {
		boolean result = false;
		int index = query.indexOf(name);
		if (index!=-1) {
			result = true;
		}
		return result;
	}
	
	/**
	 * E.g. for CMD=go&x=1, getString of CMD returns go; it returns null when the name is absent.
	 */
	public final String getString(String name) {
		String result = null;
		int index = query.indexOf(name);
		if (index!=-1) {
			int end_pos = index + name.length() + 1;
			end_pos = query.indexOf("&", end_pos);
			if (end_pos<0) end_pos = query.length();
			
			result = query.substring(index + name.length() + 1, end_pos);
		}
		
		return result;
	}
	
	public final String removeString(String name) {
		String result = null;
		//1)find index of name
		int index = query.indexOf(name);
		if (index!=-1) {
			//2)fast forward to "&" or end of query string
			int end_pos = index + name.length() + 1;
			end_pos = query.indexOf("&", end_pos);
			int separator = 1;
			if (end_pos<0) {
				end_pos = query.length(); separator = 0;
			}
			//3) split off name=value
			result = query.substring(index + name.length() + 1, end_pos);
			// This cut works as in removeInt; length is not reduced by removals.
			String[] parse = query.split(Pattern.quote(query.substring(index,end_pos+separator)),2);
			query = parse[0] + parse[1];
		}
		
		return result;
	}
	
}
