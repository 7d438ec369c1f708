/*
 * Returns the current organization's student ID card, preferring the copy stored in preferences.
 * On a cache hit it returns the stored card at once and refreshes it in the background through
 * updateIdCard. On a miss it fetches synchronously, then stores and returns a successful result,
 * or returns null. Both paths send the current organization id and the push token.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.network.ApiClient;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit2.Response;

@EBean
public class StudentIdCardService {
    @Bean
    protected ApiClient apiClient;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected FirebaseTokenService firebaseTokenService;

    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Blocks the calling thread on a cache miss. An exception or unsuccessful response returns
     * null and stores nothing.
     */
    public StudentIdCard getStudentIdCard(){
        StudentIdCard studentIdCard = preferencesManager.getStudentIdCard(organizationManager.getCurrentOrgId());
        if(studentIdCard == null){
            try {
                Response<StudentIdCard> response = apiClient.instance()
                        .getStudentIdCard(organizationManager.getCurrentOrgId(),firebaseTokenService.getToken()).execute();
                if(response.isSuccessful()){
                    studentIdCard = response.body();
                    preferencesManager.setStudentIdCard(organizationManager.getCurrentOrgId(), studentIdCard);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            // The refreshed card goes only to preferences, so this call still returns the older
            // stored card; the next call sees the new one.
            updateIdCard();
        }
        return studentIdCard;
    }

    /**
     * Overwrites the stored card only on success; errors are printed and the existing card is
     * kept.
     */
    @Background
    protected void updateIdCard() {
        try {
            Response<StudentIdCard> response = apiClient.instance()
                    .getStudentIdCard(organizationManager.getCurrentOrgId(),firebaseTokenService.getToken()).execute();
            if(response.isSuccessful()){
                preferencesManager.setStudentIdCard(organizationManager.getCurrentOrgId(), response.body());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
