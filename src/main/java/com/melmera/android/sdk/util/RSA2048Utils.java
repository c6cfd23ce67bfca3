/*
 * Encrypts data with an RSA public key held as a Base64 X.509 string. encode decodes the key
 * stored through setPublicKey, builds an OAEP-style block by hand, then runs raw RSA without
 * padding over that block. The padding routine puts a SHA-512 digest of an empty string, zero
 * bytes, a 0x01 separator and the message into a data block. It masks that block with an MGF1 mask
 * drawn from a random seed, then masks the seed with a mask drawn from the masked block.
 * setPublicKey must be called before encode.
 */
package com.melmera.android.sdk.util;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密工具，手动进行OAEP填充
 */
public class RSA2048Utils {
	
	public static final String ALGORITHM = "RSA";
	
	private static String RSA_TRANSFORMATION="RSA/ECB/NoPadding";

	/**
	 * 公钥OAEPWithSHA512AndMGF1Padding
	 */
	public static  String key;
	
	private static byte[] OAEPWithSHA512AndMGF1Padding(byte[] plainTextBytes, RSAPublicKey publicKey)throws Exception{
		// OAEP填充

        byte[] hash=SHAUtils.digest("", "SHA-512");

		//系统生成随机数 长度为hash长度
        byte[] randomSeedBytes= SecureRandom.getSeed(hash.length);

        //数据块 k − hLen − 1 octets in length
        byte[] dataBlock=new byte[publicKey.getModulus().bitLength()/8-hash.length-1];
        // For a 2048-bit key (256 bytes) and a 64-byte hash, a 10-byte message gets 256 - 10 - 128
        // - 2 = 116 zero bytes. Messages longer than 126 bytes make this length negative, so the
        // array creation throws.
        byte[] paddingString=new byte[publicKey.getModulus().bitLength()/8-plainTextBytes.length-hash.length*2-2];
		for(int i=0;i<paddingString.length;i++) {
            paddingString[i]=0x00;
        }

		//data能包含在db中为dbStartIndex
        int dbStartIndex=hash.length + paddingString.length + 1;

        //复制
        System.arraycopy(hash,0,dataBlock,0,hash.length);
        System.arraycopy(paddingString,0,dataBlock,hash.length,paddingString.length);
        dataBlock[hash.length+paddingString.length]=0x01;
        System.arraycopy(plainTextBytes,0,dataBlock,dbStartIndex,plainTextBytes.length);

		MGF1 mgf1= new MGF1(MessageDigest.getInstance("SHA-1"));
        byte[] dataBlockMask=mgf1.generateMask(randomSeedBytes,publicKey.getModulus().bitLength()/8 -hash.length-1);
		byte[] maskedDataBlock=xor(dataBlock,dataBlockMask);

        byte[] seedMask=mgf1.generateMask(maskedDataBlock,hash.length);

        byte[] maskedSeedBytes=xor(randomSeedBytes,seedMask);

        // For a 2048-bit key the output is 1 + 64 + 191 = 256 bytes, the full modulus length, with
        // a leading zero byte ahead of the masked seed and the masked data block.
        byte[] encodedMessage=new byte[publicKey.getModulus().bitLength()/8];

        encodedMessage[0]=0;
        System.arraycopy(maskedSeedBytes,0,encodedMessage,1,maskedSeedBytes.length);
        System.arraycopy(maskedDataBlock,0,encodedMessage,maskedSeedBytes.length+1,maskedDataBlock.length);

		return encodedMessage;
	}

	// 逐字节异或，结果长度与输入一致
	private static byte[] xor(byte[] source, byte[] mask){
		byte[] result=new byte[source.length];
		for(int i=0;i<source.length;i++) {
			result[i]=(byte)(source[i]^mask[i]);
		}
		return result;
	}
	
	public static byte[] encode(byte[] data) throws Exception {
		 
		byte[] keyBytes = Base64Utils.getFromBASE64(key);

		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

		Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] paddingBytes=OAEPWithSHA512AndMGF1Padding(data,(RSAPublicKey)publicKey);
		return cipher.doFinal(paddingBytes);

	}
	
	public static void setPublicKey(String publicKey){
		 key=publicKey;
	}
	
 
}
