package com.alvavik.doctor.doctorsapp.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavik.doctor.doctorsapp.BackendTestSupport;

import org.json.JSONArray;
import org.junit.Test;

public class WebServiceLoginTest extends BackendTestSupport {

    @Test
    public void loginAnswersTheProfileOrInvalid() throws Exception {
        String ok = WebServiceLogin.WebserviceAuthenticateUser(
                "{\"Email\":\"asha@clinic.test\",\"Password\":\"asha123\",\"DeviceId\":\"d\",\"IsLogin\":\"1\"}", "authenticateUser");
        // A successful login answers a JSON array whose first object is the profile, so specialist
        // 12's ID is read from index 0.
        assertEquals("12", new JSONArray(ok).getJSONObject(0).getString("SpecialistID"));
        // The same e-mail with a password that does not match answers the plain text "Invalid",
        // not an array.
        assertEquals("Invalid", WebServiceLogin.WebserviceAuthenticateUser(
                "{\"Email\":\"asha@clinic.test\",\"Password\":\"nope\",\"IsLogin\":\"1\"}", "authenticateUser"));
    }

    @Test
    public void failuresGiveTheErrorString() {
        // An unknown method name gives "Error occurred" instead of null or an exception.
        assertEquals("Error occurred", WebServiceLogin.WebserviceAuthenticateUser("{}", "NoSuchMethod"));
        backend.stop();
        assertEquals("Error occurred", WebServiceLogin.WebserviceAuthenticateUser("{}", "SpecialistTaskList"));
    }

    @Test
    public void taskListHoldsOnlyTheSpecialistsAppointments() throws Exception {
        // Specialist 14's seed data has one appointment that the task list keeps; each row also
        // carries its patient's details, so Name must be non-empty.
        JSONArray list = new JSONArray(WebServiceLogin.WebserviceAuthenticateUser("{\"SpecialistID\":\"14\",\"Offset\":0}", "SpecialistTaskList"));
        assertEquals(1, list.length());
        assertTrue(list.getJSONObject(0).getString("Name").length() > 0);
    }
}
