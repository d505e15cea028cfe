package com.belrevo.translate;

/**
 * 语言列表条目实体
 */
public class ListItem {

	/**
	 * One language entry. Its code is what gets saved as the chosen language and is the key looked
	 * up in the translation-code JSON.
	 */
	private String name;
	private String code;
	private String label;
	private String extra;
	private String spec;

	public String getCode() {
		return code;
	}


	public void setLabel(String label) {
		this.label = label;
	}

	public String getSpec() {
		return spec;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setName(String name) {
		this.name = name;
	}

}
