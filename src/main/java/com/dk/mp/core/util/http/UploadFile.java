package com.dk.mp.core.util.http;

/**
 * 上传结果
 */
public class UploadFile {
	private int code;	// 200:成功,2:未登录
	private String fileId;	// 文件id
	private String msg;	// 信息
	private String state;	// 状态

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
