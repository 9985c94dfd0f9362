/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.event;

/** What screens and tasks tell the controller, and what it tells the screens. */
public enum EventType {
	ET_DoUserLoginAction, ET_GOLoginView, ET_PhoneRegister, ET_DOUserRegisterAction, ET_DOBdLoginAciton,
	ET_GORegBindPhone, ET_GoBaiDuLoginView, ET_GORegLicence, ET_GOForgetPsw, ET_GOFindHint, ET_DOFindPsw,
	ET_DOBindPhone, ET_GoUserRegistUI, ET_LoadCustomerData, ET_LoginSucess, ET_LoginFailed, ET_NeedLogin,
	ET_RegisterFailed, ET_BindFailed, ET_HasBindPhone, ET_VertifyFailed, ET_FindPwdFaild,
	ET_LoadFailedByTimeOut, ET_LoadFailedByNetwork, ET_LoadFailedByNeedLogin, ET_LoadFailedByOther
}
