/*
 * Builds an HTML page for a news item: a centred title, a smaller subtitle and a left-aligned
 * body, each in a fixed font size.
 */
package com.evvetra.system.adapter;

 public class NewsDetailsService {

	public static String  getNewsDetails(String type, String title, String subtitle, String body) {

		// Values are joined in as-is, so markup inside body renders as HTML.
		String html="<body>"+"<center><h2 style='font-size:16px;"+" padding:15px'>"+title+"</h2></center>"
                   +"<p align='center' style='font-size:12px;'>" +subtitle+"</p>"
                   +"<p align='left' style='padding:15px'>"+"<span style='font-size:10px;'>"+body+"</span></p>";
		try {
			html += "</body>"; 
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return html;
	}

}
