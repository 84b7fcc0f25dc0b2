// Stand-in for Umeng share and sign-in (a service): what a share call worked on.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
