// Stand-in for the share service's SocializeEntity: what a share listener is handed; nothing reads its content.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
