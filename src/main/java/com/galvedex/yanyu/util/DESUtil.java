/*
 * Base64 helpers and DES encryption. base64Enc and base64Dec wrap Android's Base64 with DEFAULT
 * flags. makeSessionKey folds the login name, password and random string into 8 bytes and encrypts
 * them under ROOTKEY. encryptStr encrypts a string under a given key and returns the result as
 * Base64.
 */
package com.galvedex.yanyu.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {
	final private static String  DES           = "DES";              //密钥算法
	
	final private static byte ROOTKEY[] = "".getBytes();     //加密因子
	
	/*
	 * 功能：对二进制数据源进行BASE64转码
	 *      	 
	 * 参数：要转码的二进制数据源byte[]
	 *  
	 * 返回值：String
	 * 
	 */
	public static String base64Enc(byte[] data) throws Exception {
		
		// DEFAULT output wraps lines and ends with a newline, so the result may hold line breaks.
		String strs = Base64.encodeToString(data, Base64.DEFAULT);
		
		return strs;
	}
	
	/*
	 * 功能：对输入的base64字符串进行解码，将得到的原始数据包括二进制数据以byte数组的方式返回
	 * 	           	 
	 * 参数：要解码的String
	 * 
	 * 返回值：二进制数据byte[]
	 *
	 */
	public static byte[] base64Dec(String data) throws Exception {
				
		byte[] buf = Base64.decode(data, Base64.DEFAULT);
		
		return buf;
	}
	
	/*
	 * 功能：创建一次会话密钥
	 * 
	 * 参数：用户名，密码，服务器随机串
	 * 
	 * 返回值：会话密钥
	 * 
	 */
	public static byte[] makeSessionKey(String logname,String pwd,String rands){
		
		byte[] ret = null;
		
		byte[] buf = new byte[8];
		
		String s = logname+pwd+rands;
		
		if(s.length()<24){
			
			s += "";
		}
		
		try {
			
			byte[] bb = s.getBytes("");
			
			// Output byte i is the XOR of bytes i, i+8 and i+16, so the first 24 bytes are used.
			// For example, 0x41, 0x42 and 0x43 give 0x40. Shorter input throws inside the try.
			for(int i=0; i<8; i++){
				
				int first = (int)bb[i];
				
				int second = (int)bb[i+8];
				
				int third = (int)bb[i+16];
				
				buf[i] =(byte)(first^second^third);
			}
			
			ret = encrypt(buf,ROOTKEY);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/*
	 * 功能:DES加密字符串，并用Base64转码后将得到的字符串返回
	 * 
	 * 参数:要转码的字符串buf，会话密钥sKey
	 * 
	 * 返回值：String
	 *  
	 */
	public static String encryptStr(String data,byte[] skey) throws Exception{
		
		byte[] enced = encrypt(data.getBytes(""),skey);
		
		String bsedstr = base64Enc(enced);
		
		return bsedstr;
	}
	
	/*
	 * 功能:DES加密
	 * 
	 * 参数:要转码的字符串buf，会话密钥sKey
	 * 
	 * 返回值：byte[]
	 *  
	 */
	public static byte[] encrypt(byte[] data,byte[] skey) throws Exception{
		
		SecureRandom sr = new SecureRandom();
		// DESKeySpec reads only the first 8 bytes of skey. A new SecureRandom is created on every
		// call.
		DESKeySpec dks = new DESKeySpec(skey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		
		return cipher.doFinal(data);
	}
}
