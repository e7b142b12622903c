// Script functions shared by the pages.

// Stores a value for a year, for every page of /rdr.
function setCookie(name, value) {
	var expires = new Date();
	expires.setTime(expires.getTime() + 365 * 24 * 60 * 60 * 1000);
	document.cookie = name + "=" + escape(value) + "; expires=" + expires.toGMTString() + "; path=/rdr";
}

// The value stored under the name, or null if there is none.
function getCookie(name) {
	var prefix = name + "=";
	var cookies = document.cookie.split(";");
	for (var i = 0; i < cookies.length; i++) {
		var c = cookies[i].replace(/^\s+/, "");
		if (c.indexOf(prefix) == 0) {
			return unescape(c.substring(prefix.length));
		}
	}
	return null;
}

// Opens the language chooser in a small window.
function localeWindow(url) {
	var w = window.open(url, "selectLocale", "width=320,height=260,resizable=yes,scrollbars=yes");
	if (w != null) {
		w.focus();
	}
}
