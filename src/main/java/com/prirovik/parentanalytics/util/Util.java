/*
 * Turns plain method calls into requests against the server: each method builds a URL from a base
 * address, an endpoint path and query parameters, hands it to a Webservice object, starts it,
 * waits with join, and returns the text left in its output field. All but two methods follow that
 * pattern; uploadGrievanceServlet and expectedDocumentUploadServlet use upload helpers aimed at
 * strServletUrl instead. Three bases are shared: strMainUrl for most endpoints, MARKETPLACE_URL
 * for the order and product endpoints, and strServletUrl, derived from strMainUrl in the
 * constructor; the request methods only read them. Waits are unbounded, capped at 30 seconds or,
 * for login, capped at 8 seconds. Interrupts and encoding errors are printed rather than rethrown:
 * methods with an outer try return null on any exception, while the rest let a
 * NullPointerException from a null output reach the caller.
 */
package com.prirovik.parentanalytics.util;

import com.prirovik.parentanalytics.LoginActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Holds only the base addresses and a flag, so one instance can be reused for any number of calls
 * in any order; no method depends on another having run first.
 */
public class Util {

    /**
     * Base for the two upload endpoints; the empty starting value is replaced in the constructor
     * before any method can use it.
     */
    private String strServletUrl = ""; 
    
    /**
     * When true, getRecentNews sends no query parameters and getLiveLecturesForStuPar sends fixed
     * ones instead of the caller's values; the request methods only read it.
     */
    private boolean isDemoVersion = false;
    
        /**
         * Copied from LoginActivity.SERVER_URL as each instance is created, so a later change to
         * that value reaches only Util objects created afterwards. Every endpoint path appended to
         * it starts without a slash, so the value must end with one for the URLs to join
         * correctly.
         */
        private String strMainUrl = LoginActivity.SERVER_URL;
        /**
         * Read once, when the class is loaded, from the marketplace.url system property, with the
         * built-in value used when the property is unset; setting the property after the class has
         * loaded has no effect.
         */
        private static final String MARKETPLACE_URL = System.getProperty("marketplace.url", "http://203.0.113.37:8080/webresources/");
        
        
    /**
     * Instance field initializers run before this body, so strMainUrl is already set here.
     * String.replace removes every occurrence of webresources/, so a base ending in
     * /app/webresources/ becomes one ending in /app/, the parent path that the upload servlet
     * names are appended to.
     */
    public Util() {
        strServletUrl = strMainUrl.replace("webresources/", "");
    }

    //This method fetch grievance and its comments
    public String fetchGrievance(
            Integer orgId,
            Integer insId,
            Integer usrId,
            Integer mapId
    ) {
        // Fetches one grievance and its comments. The four ids go in unencoded; a null Integer is
        // concatenated as the text null, so a missing mapId sends mapId=null rather than omitting
        // the key. Any exception in this block, including a NullPointerException if output is
        // null, is printed and the method returns null.
        try {

            String grievnaceUrl = strMainUrl + "grievance/fetchGrievanceComments?orgId=" + orgId + "&insId=" + insId + "&usrId=" + usrId + "&mapId=" + mapId;
            
            Webservice ws = new Webservice(grievnaceUrl);
            // start launches the request and join with no argument blocks this caller until it
            // ends, with no upper time limit.
            ws.start();
            try {
                ws.join();
            } catch (InterruptedException ex) {
            	// An interrupt is only printed; execution falls through and still reads output,
            	// which may not be complete.
            	ex.printStackTrace();
            }

            // The raw response text is returned unparsed; callers do their own JSON handling.
            return ws.output.toString();

        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        return null;
    }

    //This method save grievance comment
    public String addGrdComment(
            Integer orgId,
            Integer insId,
            Integer usrId,
            Integer mapId,
            Integer commentByUsrId,
            String comment
    ) {
        // Only comment is encoded, as UTF-8, so a space becomes + and an ampersand becomes %26
        // instead of starting a new query parameter. A null comment makes encode throw
        // NullPointerException, which the catch below turns into a null result before any request
        // starts.
        try {

            String gdmUrl = strMainUrl + "grievance/saveGrievanceComment?orgId=" + orgId + "&insId=" + insId + "&usrId=" + usrId + "&mapId=" + mapId + "&commentByUsrId=" + commentByUsrId + "&comment=" + URLEncoder.encode(comment, "UTF-8");
            
            Webservice ws = new Webservice(gdmUrl);
            ws.start();
            try {
                ws.join();
            } catch (InterruptedException ex) {
            	ex.printStackTrace();
            }

            return ws.output.toString();

        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        return null;
    }

    /**
     * Records the read flag for one timeline entry. The query keys are org and ins while the
     * parameters are named orgId and insId, so keys and names cannot be swapped blindly. stuStfSe
     * and tilReadYn are appended unencoded and must already be URL-safe.
     */
    public String saveTimelineMarkAsRead(
            Integer orgId,
            Integer insId,
            Integer yearMonthId,
            String stuStfSe,
            Integer stuId,
            Integer stuIdLogin,
            Integer tilId,
            String tilReadYn
    ) {
        try {

            String saveTilRead = strMainUrl + "timeline/saveTimelineDetails?org=" + orgId + "&ins=" + insId + "&yearMonthId=" + yearMonthId + "&stuStfSe=" + stuStfSe + "&stuId=" + stuId + "&stuIdLogin=" + stuIdLogin + "&tilId=" + tilId + "&tilReadYn=" + tilReadYn;

            Webservice ws = new Webservice(saveTilRead);
            ws.start();
            try {
                ws.join();
            } catch (InterruptedException ex) {
            	ex.printStackTrace();
            }

            return ws.output.toString();

        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        return null;
    }

    /**
     * Loads grievance categories; dscId is sent under the short key dsc. With no free-text values
     * there is no encoding step, so the outer try only catches a failure while reading output.
     */
    public String loadCategory(
            Integer orgId,
            Integer insId,
            Integer dscId
    ) {
        try {

            String grievnaceUrl = strMainUrl + "grievanceCategory/loadGrievanceCategory?org=" + orgId + "&ins=" + insId + "&dsc=" + dscId;

            Webservice ws = new Webservice(grievnaceUrl);
            ws.start();
            try {
                ws.join();
            } catch (InterruptedException ex) {
            	ex.printStackTrace();
            }

            return ws.output.toString();

        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        return null;
    }

    //Used to fetch grievances
    public String loadGrievanceDetails(
            Integer orgId,
            Integer insId,
            Integer dscId,
            Integer ayrYear,
            Integer usrId
    ) {
        // Loads the grievance list for one user and academic year. This endpoint uses the long key
        // names orgId, insId and dscId where loadCategory uses org, ins and dsc; each endpoint's
        // keys must stay exactly as written.
        try {

            String gdUrl = strMainUrl + "grievance/fetchGrievances?orgId=" + orgId + "&insId=" + insId + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&usrId=" + usrId;

            Webservice ws = new Webservice(gdUrl);
            ws.start();
            try {
                ws.join();
            } catch (InterruptedException ex) {
            	ex.printStackTrace();
            }

            return ws.output.toString();

        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        return null;
    }

    /**
     * Has no outer try: if output is null, the NullPointerException from toString propagates to
     * the caller instead of becoming a null result. staffStuSe is appended unencoded.
     */
    public String getSmsLog(
    		Integer orgId,
    		Integer insId,
    		Integer dscId,
    		Integer usrId,
    		String staffStuSe
    		) {
        String gdUrl = strMainUrl + "sms/getSmsLogs?org=" + orgId + "&ins=" + insId + "&dsc=" + dscId + "&usrId=" 
                + usrId + "&staffStuSe=" + staffStuSe;
        Webservice ws=new Webservice(gdUrl);
        ws.start();
        try {
            ws.join();
        } catch (InterruptedException ex) {
        	ex.printStackTrace();
        }
		return ws.output.toString();
       
    }

    /**
     * Calls the same module/findModule? endpoint as getModuleData, but waits with no time limit,
     * where getModuleData stops waiting after 30 seconds. The trailing question mark leaves an
     * empty query string.
     */
    public String getFaqModules() {
    	  String gdUrl = strMainUrl + "module/findModule?";
        Webservice ws=new Webservice(gdUrl);
        ws.start();
        try {
            ws.join();
        } catch (InterruptedException ex) {
        	ex.printStackTrace();
        }
		return ws.output.toString();
     
    }

    /**
     * Same parameters and query shape as getSmsLog, pointed at the email log endpoint; staffStuSe
     * is again appended unencoded and there is no outer try.
     */
    public String getEmailLog(
    		Integer orgId,
    		Integer insId,
    		Integer dscId,
    		Integer usrId,
    		String staffStuSe
    		) {
    	  String gdUrl = strMainUrl + "sms/getEmailLogs?org=" + orgId + "&ins=" + insId + "&dsc=" + dscId + "&usrId=" 
                  + usrId + "&staffStuSe=" + staffStuSe;
        Webservice ws=new Webservice(gdUrl);
        ws.start();
        try {
            ws.join();
        } catch (InterruptedException ex) {
        	ex.printStackTrace();
        }
		return ws.output.toString();
     
    }

    /**
     * Submits a leave note with an application number. Dates and reason are encoded as UTF-8; the
     * three send flags and appNo are appended raw, and a null appNo is sent as appNo=null.
     */
    public String applyStudentLeave(
            Integer orgId,
            Integer insId,
            Integer dscId,
            Integer ayrYear,
            Integer stuId,
            String leaveStartDate,
            String leaveEndDate,
            String leaveReason,
            String sendSms,
            String sendEmail,
            String sendNotification,
            Integer appNo
    ) {
        try {
            // Construct the URL and parameters
            StringBuilder gdUrlBuilder = new StringBuilder(); 
            gdUrlBuilder.append(this.strMainUrl)
            .append("leave/writeLeaveNoteNew?")
            .append("org=").append(orgId)
            .append("&ins=").append(insId)
            .append("&dsc=").append(dscId)
            .append("&ayr=").append(ayrYear)
            .append("&stu=").append(stuId)
            .append("&leaveStartDate=").append(URLEncoder.encode(leaveStartDate, "UTF-8"))
            .append("&leaveEndDate=").append(URLEncoder.encode(leaveEndDate, "UTF-8"));
            // A null reason, or a null date above, makes encode throw NullPointerException; the
            // outer catch prints it and the method returns null without starting a request.
            String encodedReason = URLEncoder.encode(leaveReason, "UTF-8");

            // Append other parameters
            gdUrlBuilder.append("&leaveReason=").append(encodedReason)
            .append("&sendSms=").append(sendSms)
            .append("&sendEmail=").append(sendEmail)
            .append("&sendNotification=").append(sendNotification)
            .append("&appNo=").append(appNo);

            // Create a Webservice instance with the URL
            Webservice ws = new Webservice(gdUrlBuilder.toString());
            ws.start();

            try {
                // Unlike most methods here, an interrupt during the wait returns null at once
                // instead of reading an output that may be incomplete.
                ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
            } catch (InterruptedException ex) {
            	ex.printStackTrace();
            	return null;
            }

            // Return the response as a string
            return ws.output.toString();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return null;
    }

    /**
     * All three password values are encoded, so characters such as &, = or + in a password arrive
     * intact. Nothing here compares the new and confirm values; both are passed to the server as
     * given. A null password makes the method return null without sending anything.
     */
    public String changePwd(
            Integer usrId,
            String oldPassword,
            String newPassword,
            String confirmPassword
            ) {
        try {
            // Create a Webservice instance
            String gdUrl = strMainUrl + "users/changePwd?usrId=" + usrId
                    + "&old_password=" + URLEncoder.encode(oldPassword, "UTF-8")
                    + "&new_password=" + URLEncoder.encode(newPassword, "UTF-8")
                    + "&confirm_password=" + URLEncoder.encode(confirmPassword, "UTF-8");
            Webservice ws = new Webservice(gdUrl);
            ws.start();

            try {
                ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
            } catch (InterruptedException ex) {
            	ex.printStackTrace();
            }

            // Return the response as a string
            return ws.output.toString();

        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return null;
    }

    /**
     * join(30000) returns after at most 30 seconds whether or not the request has finished, and
     * output is then read as it stands. There is no outer try, so a null output throws
     * NullPointerException to the caller.
     */
    public String getApplicablePart(
            Integer orgId,
            Integer insId,
            Integer dscId,
            Integer ayrYear,
            Integer stuId
    ) {

        // Construct the URL 
        String gdUrl = strMainUrl + "fee/getApplicablePartV2?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

  /**
   * Asks which fees are paid separately for one student and standard. foodOptedYn is appended raw,
   * and a null performingArtsAsfId becomes performingArtsAsfId=null in the query.
   */
  public String getSeperateFees(
          Integer orgId,
          Integer insId,
          Integer dscId,
          Integer ayrYear,
          Integer stuId,
          Integer stdId,
          String foodOptedYn,
          Integer performingArtsAsfId
          ) {

        // Construct the URL 
        String gdUrl = strMainUrl + "fee/findFeesToBePaidSeparately?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId + "&stdId=" + stdId
                + "&foodOptedYn=" + foodOptedYn+ "&performingArtsAsfId=" + performingArtsAsfId;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
  }

 /**
  * Same key names as getSeperateFees but without the food and arts parameters; all values are
  * numeric, so no encoding is needed.
  */
 public String getOptionalExtraCurricularFees(
         Integer orgId,
         Integer insId,
         Integer dscId,
         Integer ayrYear,
         Integer stuId,
         Integer stdId
         ) {
        // Construct the URL 
        String gdUrl = strMainUrl + "fee/getOptionalExtraCurricularFees?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId + "&stdId=" + stdId;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
  }

  /**
   * Fetches a staff member's timetable for one date. Only appDate is encoded; a null appDate is
   * caught below and yields null. The wait has no time limit.
   */
  public String getNotAvailableTime(
          Integer orgId,
          Integer insId,
          Integer dscId,
          Integer ayrYear,
          Integer stfId,
          String appDate
          ) {
      try {
          String getNotAvailableUrl = strMainUrl + "visitors/findStaffTimeTableForTheDay?orgId=" + orgId + "&insId=" + insId + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stfId=" + stfId + "&appDate=" + URLEncoder.encode(appDate, "UTF-8");

          Webservice ws = new Webservice(getNotAvailableUrl);
          ws.start();
          try {
              ws.join();
          } catch (InterruptedException ex) {
          	ex.printStackTrace();
          }

          return ws.output.toString();

      } catch (Exception ex) {
      	ex.printStackTrace();
      }

      return null;
  }
    /**
     * Takes primitive ints, so no id can appear as null in the URL; a caller unboxing a null
     * Integer would fail before this method runs.
     */
    public String getFeesPaymentEaseBuzz(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int stuId
    ) {

        // Construct the URL 
        String gdUrl = strMainUrl + "fee/getFeesPaymentEaseBuzz?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
    
     /**
      * The query lists stuMobile before stuEmail, the reverse of the parameter order. Neither is
      * encoded, so both must already be URL-safe; a null one is sent as the text null.
      */
     public String SaveStudentContactDetails(
             int orgId, 
             int insId,
             int stuId, 
             String stuEmail, 
             String stuMobile) {

        // Construct the URL 
        String gdUrl = strMainUrl + "student/saveStudentContactDetails?orgId=" + orgId + "&insId=" + insId +
        		"&stuId=" + stuId + "&stuMobile=" + stuMobile + "&stuEmail=" + stuEmail; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
  
    /**
     * Fetches fee due dates using the same five ids and key names as the fee payment calls above.
     */
    public String getFeePaymentDueDates(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int stuId
    ) {
        // Construct the URL 
        String gdUrl = strMainUrl + "fee/getFeePaymentDueDates?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

    /**
     * Lists certificate types; cidStfStuSe is appended unencoded, and the keys use the short org,
     * ins and dsc form.
     */
    public String getCertificateModules(
            int orgId,
            int insId,
            int dscId,
            String cidStfStuSe) {

        // Construct the URL 
        String gdUrl = strMainUrl + "certificateRequest/getCertificates?org=" + orgId + "&ins=" + insId +
        		"&dsc=" + dscId + "&cidStfStuSe=" + cidStfStuSe; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

    /**
     * Lists certificate requests; ceqStfStu is numeric while cidStfStuSe stays raw text.
     */
    public String getCertificateRequest(
            int orgId,
            int insId,
            int dscId,
            int ceqStfStu,
            String cidStfStuSe) {
        // Construct the URL 
        String gdUrl = strMainUrl + "certificateRequest/getCertificateRequest?org=" + orgId + "&ins=" + insId +
        		"&dsc=" + dscId	+ "&ceqStfStu=" + ceqStfStu + "&cidStfStuSe=" + cidStfStuSe; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

     /**
      * Fetches subject teachers for one standard and division; ayrYear is sent under the key ayr.
      */
     public String getStaffDetails(
             int orgId,
             int insId,
             int dscId,
             int ayrYear,
             int std,
             int div) 
     {
        // Construct the URL 
        String gdUrl = strMainUrl + "subjectTeacherV1/getSubjectTeacherV1?org=" + orgId + "&ins=" + insId +
        		"&dsc=" + dscId	+ "&ayr=" + ayrYear + "&std=" + std + "&div=" + div; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) 
        {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

    /**
     * The builder is created outside the try so both paths see it. Description and required date
     * are encoded; a null in either aborts before the request starts and the method returns null.
     */
    public String saveCertificateRequest(
            int orgId,
            int insId,
            int dscId,
            int cidId,
            int ceqStfStu,
            String cidStfStuSe,
            String ceqDescription,
            String ceqRequiredDate)
    {
        StringBuilder gdUrl = new StringBuilder(); 
        try {
            // Construct the URL
            gdUrl.append(strMainUrl)
                    .append("certificateRequest/saveCertificateRequest?")
                    .append("org=").append(orgId)
                    .append("&ins=").append(insId)
                    .append("&dsc=").append(dscId)
                    .append("&cidId=").append(cidId)
                    .append("&ceqStfStu=").append(ceqStfStu)
                    .append("&cidStfStuSe=").append(cidStfStuSe)
                    .append("&ceqDescription=").append(URLEncoder.encode(ceqDescription,"UTF-8"))
                    .append("&ceqRequiredDate=").append(URLEncoder.encode(ceqRequiredDate,"UTF-8"));

            // Create a Webservice instance with the URL
            Webservice ws = new Webservice(gdUrl.toString());
            ws.start();

            try {
                ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }

            // Return the response as a string
            return ws.output.toString();
        } catch (Exception e){
        	e.printStackTrace();
        }
        return null;
    }

   /**
    * ugp is the only parameter.
    */
   public String getFaqDetails(
           int ugp
           ) 
   {
        // Construct the URL 
        String gdUrl = strMainUrl + "faq/getFaq?ugp=" + ugp; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
   }

    /**
     * Fetches fee payment parts with the same five ids and long key names as
     * getFeePaymentDueDates.
     */
    public String getFeePaymentParts(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int stuId
    ) {

        // Construct the URL 
        String gdUrl = strMainUrl + "fee/getFeePaymentParts?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

    /**
     * Waits without a time limit. The keys here are short (org, ins, dsc, stu, ayr), unlike
     * getTransactionsDetails, which calls a different fee endpoint with long keys.
     */
    public String getFeeTransaction(
    		Integer orgId,
    		Integer insId,
    		Integer dscId,
    		Integer stuId,
    		Integer ayrYear
    		) {
    	
    	String gdUrl = strMainUrl + "fee/getMyTransactions?org=" + orgId +"&ins=" + insId +
    			"&dsc=" + dscId + "&stu=" + stuId + "&ayr=" + ayrYear;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
        try {
			ws.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
        
        return ws.output.toString();
    }

    /**
     * Fetches all leave records of one student; ayrYear and stuId go under ayr and stu.
     */
    public String getStudentLeaveNote(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int stuId
    ) {
        // Construct the URL 
        String gdUrl = strMainUrl + "leave/getStuAllLeavesInfo?org=" + orgId + "&ins=" + insId +
        		"&dsc=" + dscId + "&ayr=" + ayrYear + "&stu=" + stuId; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
     
    /**
     * The query mixes short keys (org, ins, dsc) with long ones (ayrYear, stuId); keep each key
     * exactly as written.
     */
    public String getStuAbsentDates(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int stuId
    ) {
        // Construct the URL 
        String gdUrl = strMainUrl + "attendance/getStuAbsentDates?org=" + orgId + "&ins=" + insId +
        		"&dsc=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
       
    /**
     * question is encoded as UTF-8; a null question is caught and yields null, and no request is
     * sent.
     */
    public String saveNewFaq(
            int mdlId,
            int usrId,
            String question) {
        try {
            // Construct the URL 
            String gdUrl = strMainUrl + "faq/saveQuery?mdl=" + mdlId + "&usr=" + usrId + "&question=" + URLEncoder.encode(question, "UTF-8");

            // Create a Webservice instance with the URL
            Webservice ws = new Webservice(gdUrl);
            ws.start();

            try {
                ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }

            // Return the response as a string
            return ws.output.toString();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
      
    /**
     * startIndex and endIndex are strings appended unencoded, so they must contain only URL-safe
     * characters.
     */
    public String getStuClassAttendance(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int std,
            int div,
            String startIndex,
            String endIndex,
            int stuId) {
        // Construct the URL 
        String gdUrl = strMainUrl + "attendance/getStuClassAttendance?org=" + orgId + "&ins=" + insId +
        		"&dsc=" + dscId + "&ayr=" + ayrYear + "&std=" + std + "&div=" + div + "&startIndex=" + startIndex + "&endIndex=" + endIndex + "&stu=" + stuId; 

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

    /**
     * Lists academic years; the wait is capped at 30 seconds and there is no outer try.
     */
    public String getAcademicYears(
    		Integer orgId,
    		Integer insId,
    		Integer dscId
    		) {
    	String gdUrl = strMainUrl + "academicYear/getAcademicYears?org=" + orgId + "&ins=" + insId +
    			"&dsc=" + dscId ;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
    	try {
			ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
        return ws.output.toString();
    }
    
    /**
     * Differs from applyStudentLeave in endpoint, in the date keys lvrFrom and lvrTo, in having no
     * appNo, and in reading output after an interrupt instead of returning null. The three send
     * flags are appended raw.
     */
    public String applyStuLeave(
    		Integer orgId,
    		Integer insId,
    		Integer dscId,
    		Integer ayrYear,
    		Integer stuId,
    		String lvrFrom,
    		String lvrTo,
    		String leaveReason,
    		String sendSms,
    		String sendEmail,
    		String sendNotification
    		) {
    	
    	try {
			String gdUrl = strMainUrl + "leave/applyStudentLeave?org=" + orgId +"&ins=" + insId +
					"&dsc=" + dscId + "&ayr=" + ayrYear + "&stu=" + stuId + "&lvrFrom=" +
					URLEncoder.encode(lvrFrom, "UTF-8") + "&lvrTo=" + URLEncoder.encode(lvrTo, "UTF-8") +
					"&leaveReason=" + URLEncoder.encode(leaveReason, "UTF-8") + "&sendSms=" + sendSms +
					"&sendEmail=" + sendEmail + "&sendNotification=" + sendNotification;
	    	Webservice ws = new Webservice(gdUrl);
	    	ws.start();
	    	try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
	        return ws.output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }

    /**
     * Calls attendance/getStudentPresentCount; the keys use the short org, ins, dsc, ayr and stu
     * form.
     */
    public String getStudentMonthlyAttendance(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int stuId) {

        // Construct the URL 
        String gdUrl = strMainUrl + "attendance/getStudentPresentCount?org=" + orgId + "&ins=" + insId +
        		"&dsc=" + dscId + "&ayr=" + ayrYear + "&stu=" + stuId; 
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
   }

    /**
     * Overloads the int getTimelineData below by arity: this five-argument form adds tilReadYn,
     * calls timeline/getTimelineDetails and waits without a time limit, while the four-argument
     * form calls timeline/getTimeLineNews with a 30 second cap.
     */
    public String getTimelineData(
    		Integer orgId,
    		Integer insId,
    		String stuStfSe,
    		Integer stuId,
    		String tilReadYn	
    		){
    	String gdUrl = strMainUrl + "timeline/getTimelineDetails?org=" + orgId + "&ins=" + insId + 
    			"&stuStfSe=" + stuStfSe + "&stuId=" + stuId + "&tilReadYn=" + tilReadYn;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
        try {
			ws.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

        return ws.output.toString();
    }
    
    /**
     * pickupDropPd is appended unencoded; a null orgId is sent as orgId=null.
     */
    public String getLatLng(
    		Integer orgId,
    		String pickupDropPd
    		) {
    	
    	String gdUrl = strMainUrl + "geoplace/fetchGeoplaceLatLng?orgId=" + orgId + 
    			"&pickupDropPd=" + pickupDropPd;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
        try {
			ws.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

        return ws.output.toString();
    }

    /**
     * Saves a student's bus stop for one route and place. pickupDropPd is raw text, and any null
     * Integer id is sent as the text null.
     */
    public String saveStudentBusStop(
    		Integer orgId,
    		Integer insId,
    		Integer dscId,
    		Integer ayrYear,
    		Integer stuId,
    		Integer rouId,
    		Integer gplId,
    		String pickupDropPd
    		) {
    	
    	String gdUrl = strMainUrl + "geoplace/saveStudentBusStop?orgId=" + orgId +
    			"&insId=" + insId + "&dscId=" + dscId + "&ayrYear=" + ayrYear + 
    			"&stuId=" + stuId + "&rouId=" + rouId + "&gplId=" + gplId + "&pickupDropPd=" + pickupDropPd;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
        try {
			ws.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

        return ws.output.toString();
    }

    /**
     * Four-argument overload; because its parameters are primitive ints, a call with four Integer
     * arguments unboxes them and throws NullPointerException on a null.
     */
    public String getTimelineData(
    		int orgId,
    		int insId,
    		String stuStfSe,
    		int stuId	
    		){
    	
    	String gdUrl = strMainUrl + "timeline/getTimeLineNews?org=" + orgId + "&ins=" + insId + 
    			"&stuStfSe=" + stuStfSe + "&stuId=" + stuId;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
    	try {
			ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
        return ws.output.toString();
    }


     /**
      * androidId is appended unencoded, so an id containing & or + would change the query; the
      * wait is capped at 30 seconds.
      */
     public String setAndroidAnalyticsRegId(
    		 int usrId,
    		 String androidId,
    		 int orgId,
    		 int insId
    		 ) {
    	 
    	 String gdUrl = strMainUrl + "users/setAndroidAnalyticsRegIdV1?usr=" + usrId + 
    			 "&androidId=" + androidId + "&org=" + orgId + "&ins=" + insId;
    	 Webservice ws = new Webservice(gdUrl);
    	 ws.start();
    	 try {
			ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
         return ws.output.toString();
     } 
    
     
     /**
      * Fetches day-wise attendance for one student, passing the class as std and div alongside
      * stu.
      */
     public String getDayWiseMonthInfo(
    		 int orgId,
    		 int insId,
    		 int dscId,
    		 int ayrYear,
    		 int stuId,
    		 int std,
    		 int div) 
     {

         // Construct the URL 
         String gdUrl = strMainUrl + "attendance/getDayWiseMonthInfo?org=" + orgId + "&ins=" + insId +
         		"&dsc=" + dscId + "&ayr=" + ayrYear + "&stu=" + stuId + "&std=" + std + "&div=" + div; 
         Webservice ws = new Webservice(gdUrl);
         ws.start();

         try {
             ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
         } catch (InterruptedException e) {
         	e.printStackTrace();
         }

         // Return the response as a string
         return ws.output.toString();
     }


     /**
      * Calls leave/approveStuLeaves with the staff id and class; the wait has no time limit and
      * any null Integer becomes the text null.
      */
     public String getPendingStuLeaves(
    		 Integer orgId,
    		 Integer insId,
    		 Integer dscId,
    		 Integer ayrYear,
    		 Integer stfId,
    		 Integer std,
    		 Integer div
    		 ) {
    	 
    	 String gdUrl = strMainUrl + "leave/approveStuLeaves?org=" + orgId + 
    			 "&ins=" + insId + "&dsc=" + dscId + "&ayr=" + ayrYear +
    			 "&stf=" + stfId + "&std=" + std + "&div=" + div;
    	 Webservice ws = new Webservice(gdUrl);
    	 ws.start();
    	 try {
			ws.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

         return ws.output.toString();
     }

     /**
      * Only org, ins and dsc are sent; there is no student or date parameter in the query.
      */
     public String getTodaysStudentStatus(
    		 int orgId,
    		 int insId,
    		 int dscId
    		 ) 
     {
         // Construct the URL 
         String gdUrl = strMainUrl + "attendance/getTodaysClasswiseAttendance?org=" + orgId + "&ins=" + insId +
        		 "&dsc=" + dscId; 
         Webservice ws = new Webservice(gdUrl);
         ws.start();

         try {
             ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
         } catch (InterruptedException e){
         	e.printStackTrace();
         }

         // Return the response as a string
         return ws.output.toString();
     }

     /**
      * usrRole is appended raw alongside id; the wait has no time limit.
      */
     public String getPastEvents(
    		 Integer orgId,
    		 Integer insId,
    		 Integer dscId,
    		 Integer ayrYear,
    		 String usrRole,
    		 Integer id
    		 ) {
    	 
    	 String gdUrl = strMainUrl + "events/getPastEvents?org=" + orgId +
    			 "&ins=" + insId + "&dsc=" + dscId + "&ayr=" + ayrYear + 
    			 "&usrRole=" + usrRole + "&id=" + id;
    	 Webservice ws = new Webservice(gdUrl);
    	 ws.start();
    	 try {
			ws.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

         return ws.output.toString();
     }
     
     
     /**
      * Same parameters and keys as getPastEvents, pointed at the upcoming events endpoint.
      */
     public String getUpcomingEvents(
    		 Integer orgId,
    		 Integer insId,
    		 Integer dscId,
    		 Integer ayrYear,
    		 String usrRole,
    		 Integer id
    		 ) {
    	 
    	 String gdUrl = strMainUrl + "events/getUpcomingEvents?org=" + orgId +
    			 "&ins=" + insId + "&dsc=" + dscId	+ "&ayr=" + ayrYear + 
    			 "&usrRole=" + usrRole + "&id=" + id;
    	 Webservice ws = new Webservice(gdUrl);
    	 ws.start();
    	 try {
			ws.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

         return ws.output.toString();
     }

	/**
	 * Fetches a student's performance across years; all but stdName are appended raw.
	 */
	public String getMyPerformance(
			Integer orgId,
			Integer insId,
			Integer dscId,
			Integer ayrYear,
			Integer std,
			Integer div,
			Integer stuId,
			String stdName) {

		try {
			// The "" + stdName concatenation turns a null name into the text null before encoding,
			// so encode never receives null and the query then carries stdName=null.
			String url = strMainUrl + "analytics/getStudentPerformanceAcrossYears?org=" + orgId +
					"&ins=" + insId +
					"&dsc=" + dscId +
					"&ayr=" + ayrYear +
					"&std=" + std +
					"&div=" + div +
					"&stuId=" + stuId +
					"&stdName=" + URLEncoder.encode("" + stdName, "UTF-8");
			
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join();
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();
			}

			return ws.output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
          
    /**
     * There is no dscId parameter; the query always carries dscId=1. A null partId is sent as
     * partId=null, and asfIds is appended unencoded.
     */
    public String GetInitPaymentDeatils(
            int orgId,
            int insId,
            int ayrYear,
            int stuId,
            Integer partId,
            String asfIds
    ) {

        // Construct the URL 
        String gdUrl = strMainUrl + "fee/initiatePayment?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + 1 + "&ayrYear=" + ayrYear + "&stuId=" + stuId + "&partId=" + partId + "&asfIds=" + asfIds;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
        
    /**
     * Same query as GetInitPaymentDeatils, including the fixed dscId=1, plus a raw couponAvailed
     * value, sent to the food coupon payment endpoint.
     */
    public String GetInitPaymentForFoodCouponDeatils(
            int orgId,
            int insId,
            int ayrYear,
            int stuId,
            Integer partId,
            String asfIds,
            String couponAvailed
    ) {

        // Construct the URL 
        String gdUrl = strMainUrl + "fee/initiatePaymentFoodCoupon?orgId=" + orgId + "&insId=" + insId
                + "&dscId=" + 1 + "&ayrYear=" + ayrYear + "&stuId=" + stuId + "&partId=" + partId + "&asfIds=" + asfIds + "&couponAvailed=" + couponAvailed;

        // Create a Webservice instance with the URL
        Webservice ws = new Webservice(gdUrl);
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }

    /**
     * Only org, ins, stuId, reason and tntlDate are placed in the query; reason and tntlDate are
     * encoded as UTF-8.
     */
    public String SaveLeaveSchoolDetails(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int stuId,
            String reason,
            String tntlDate) 
    {
        // Construct the URL 
        StringBuilder gdUrl = new StringBuilder();
        
        try {
            gdUrl.append(strMainUrl);
            gdUrl.append("lcConsent/saveLeavingConsent?");
            gdUrl.append("org=");   
            gdUrl.append(orgId); 
            gdUrl.append("&ins=");
            gdUrl.append(insId);
            gdUrl.append("&stuId=");
            gdUrl.append(stuId);
            gdUrl.append("&reason=");
            gdUrl.append(URLEncoder.encode(reason, "UTF-8")); 
            gdUrl.append("&tntlDate=");
            gdUrl.append(URLEncoder.encode(tntlDate, "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Create a Webservice instance with the URL  
        Webservice ws = new Webservice(gdUrl.toString());
        ws.start(); 

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
    
    /**
     * Same endpoint as getFaqModules, built with a StringBuilder and a 30 second cap instead of an
     * unbounded wait.
     */
    public String getModuleData(){
    	 StringBuilder gdUrl = new StringBuilder();
        
         gdUrl.append(strMainUrl);
         gdUrl.append("module/findModule?");

         Webservice ws = new Webservice(gdUrl.toString());
         ws.start();

         try {
             ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
         } catch (InterruptedException e) {
             e.printStackTrace();
         }

         // Return the response as a string
         return ws.output.toString();
    }
    
    /**
     * title, description and expDueDate are encoded; priority and typeBe are appended raw.
     */
    public String SaveSuggestionRequest(
            int orgId,
            int insId,
            int mdlId,
            String title,
            String description,
            String expDueDate,
            String priority,
            int usrId,
            String typeBe)  
    {
        // Construct the URL 
        StringBuilder gdUrl = new StringBuilder();
        
        try {
            gdUrl.append(strMainUrl);
            gdUrl.append("schoolCustomization/insertSchoolCustomizationNew?");
            gdUrl.append("orgId=");
            gdUrl.append(orgId);
            gdUrl.append("&insId=");
            gdUrl.append(insId);
            gdUrl.append("&mdlId=");
            gdUrl.append(mdlId);
            gdUrl.append("&title=");
            gdUrl.append(URLEncoder.encode(title, "UTF-8")); 
            gdUrl.append("&description=");
            gdUrl.append(URLEncoder.encode(description, "UTF-8"));
            gdUrl.append("&expDueDate=");
            gdUrl.append(URLEncoder.encode(expDueDate, "UTF-8"));
            gdUrl.append("&priority=");
            gdUrl.append(priority);
            gdUrl.append("&usrId=");
            gdUrl.append(usrId);
            gdUrl.append("&typeBe=");
            gdUrl.append(typeBe);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Create a Webservice instance with the URL  
        Webservice ws = new Webservice(gdUrl.toString());
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
    
    /**
     * Only issuedTo is encoded; issuedToId and std are numeric. A null issuedTo leaves the URL
     * ending at &issuedTo= and the request still goes out.
     */
    public String GetStudentDues(
            int orgId,
            int insId,
            int dscId,
            int ayrYear,
            int issuedToId,
            int std,
            String issuedTo) 
    {
        // Construct the URL 
        StringBuilder gdUrl = new StringBuilder();
                 
        try {
            gdUrl.append(strMainUrl);
            gdUrl.append("studentDuesWs/getStudentDues?");
            gdUrl.append("org=");
            gdUrl.append(orgId);
            gdUrl.append("&ins=");
            gdUrl.append(insId);
            gdUrl.append("&dsc=");
            gdUrl.append(dscId);
            gdUrl.append("&ayr=");
            gdUrl.append(ayrYear);
            gdUrl.append("&issuedToId=");
            gdUrl.append(issuedToId);
            gdUrl.append("&std=");
            gdUrl.append(std);
            gdUrl.append("&issuedTo=");
            gdUrl.append(URLEncoder.encode(issuedTo, "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Create a Webservice instance with the URL  
        Webservice ws = new Webservice(gdUrl.toString());
        ws.start();

        try {
            ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return ws.output.toString();
    }
    
    /**
     * pickupDrop is appended unencoded; the wait is capped at 30 seconds with no outer try.
     */
    public String getBusStopDetails(
    		Integer orgId,
    		Integer depId,
    		Integer gegId,
    		String pickupDrop
    		) {
    	
    	String getBusStopUrl = strMainUrl + "geofenceGroupDetails/getRouteDetailsV2?orgId=" + orgId + "&depId=" + depId + 
    			"&gegId=" + gegId + "&pickupDrop=" + pickupDrop;
    	Webservice webservice = new Webservice(getBusStopUrl);
        webservice.start();

        try {
            webservice.join(30000); 
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        // Return the response as a string
        return webservice.output.toString();
   }

    /**
     * androidId is appended unencoded. The response is parsed and re-serialized before being
     * returned, so the caller receives either valid JSON text or null.
     */
    public String SaveFCMRegId(
        Integer usrId,
        String androidId) 
    {
        // Construct the URL 
        String gdUrl = strMainUrl + "users/seteTechSchoolBusFcmAndroidId?usr=" + usrId + "&androidId=" + androidId;
        Webservice webservice = new Webservice(gdUrl);
        webservice.start();

        try {
            webservice.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
        
     // obj stays null when output is null or not a JSON object; the empty catch swallows both
     // cases.
     JSONObject obj=null;
     try {
        obj=new JSONObject(webservice.output.toString());
    } catch (Exception e) {}
        // Re-serializing through JSONObject can change whitespace and key order compared with the
        // raw response text.
        return obj == null ? null : obj.toString();
    }
    
    /**
     * Calls users/getUserInfoV1; getMyInfo2 takes the same two values but calls
     * users/getUserInfoVersion2.
     */
    public String getMyInfo(
        int usrId,
        int ayrYear) 
    {
        // Construct the URL 
        String gdUrl = strMainUrl + "users/getUserInfoV1?usrId=" + usrId + "&ayrYear=" + ayrYear;
        Webservice webservice = new Webservice(gdUrl);
        webservice.start();

        try {
            webservice.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
        return webservice.output.toString();
    }
    
    /**
     * Identical to getMyInfo apart from the endpoint name.
     */
    public String getMyInfo2(
        int usrId,
        int ayrYear) 
    {
        // Construct the URL 
        String gdUrl = strMainUrl + "users/getUserInfoVersion2?usrId=" + usrId + "&ayrYear=" + ayrYear;
        // Create a Webservice instance with the URL  
        Webservice webservice = new Webservice(gdUrl);
        webservice.start();

        try {
            webservice.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
        return webservice.output.toString();
    }
    
    /**
     * Saves contact details with four fixed ids and up to nine optional fields; each optional
     * field is added to the query only when it is not an empty string, so passing "" leaves that
     * key out entirely.
     */
    public String updateContactDetails(
            int orgId,
            int insId,
            int stuId,
            int usrId,
            String emergencyMobile,
            String regMobilePar,
            String regMobilePar2,
            String guardianMobile,
            String regEmailPar,
            String regEmailPar2,
            String guardianEmail,
            String tempAddr,
            String permAddr) 
    {
        // Construct the URL 
        StringBuilder gdUrl = new StringBuilder();

        gdUrl.append(strMainUrl);
        gdUrl.append("users/saveUserInfo?");
        gdUrl.append("org=");
        gdUrl.append(orgId);
        gdUrl.append("&ins=");
        gdUrl.append(insId);
        gdUrl.append("&stu=");
        gdUrl.append(stuId);
        gdUrl.append("&usrId=");
        gdUrl.append(usrId);
        
        // equals is called on the parameter, so every optional field must be non-null; null throws
        // NullPointerException straight to the caller. Pass "" to skip a field.
        if (!emergencyMobile.equals("")) { 
            gdUrl.append("&emergencyMobile=");
            // The one-argument encode uses the platform default charset, unlike the explicit UTF-8
            // used elsewhere; on a platform whose default is not UTF-8, non-ASCII text would be
            // encoded differently.
            gdUrl.append(URLEncoder.encode(emergencyMobile)); 
        } 
        if (!regMobilePar.equals(""))
        {
            gdUrl.append("&regMobilePar=");
            gdUrl.append(URLEncoder.encode(regMobilePar));
        }
        if (!regMobilePar2.equals("")) {
            gdUrl.append("&regMobilePar2=");
            gdUrl.append(URLEncoder.encode(regMobilePar2));
        } 
        if (!guardianMobile.equals("")) {
            gdUrl.append("&guardianMobile=");
            gdUrl.append(URLEncoder.encode(guardianMobile));
        } 
        if (!regEmailPar.equals("")) {
            gdUrl.append("&regEmailPar=");
            gdUrl.append(URLEncoder.encode(regEmailPar)); 
        }
        if (!regEmailPar2.equals("")) {
            gdUrl.append("&regEmailPar2=");
            gdUrl.append(URLEncoder.encode(regEmailPar2));
        }
        if (!guardianEmail.equals("")) {
            gdUrl.append("&guardianEmail=");
            gdUrl.append(URLEncoder.encode(guardianEmail));
        }
        if (!tempAddr.equals("")) {
            gdUrl.append("&tempAddr=");
            gdUrl.append(URLEncoder.encode(tempAddr));
        }
        if (!permAddr.equals("")) {
            gdUrl.append("&permAddr=");
            gdUrl.append(URLEncoder.encode(permAddr));
        }
        Webservice webservice = new Webservice(gdUrl.toString());
        webservice.start();

        try {
            webservice.join(30000); // Wait up to 30 seconds for the WebService thread to complete
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

        return webservice.output.toString();
    }
    
    /**
     * Waits without a time limit; short keys org, ins and dsc.
     */
    public String getStaff(
    		Integer orgId,
    		Integer insId,
    		Integer dscId
    		) {
    	
    	String gdUrl = strMainUrl + "staff/getStaff?org="+
    			orgId + "&ins=" + insId + "&dsc=" + dscId;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
        try {
			ws.join();
		} catch (InterruptedException e) {
		e.printStackTrace();
		}
        
        return ws.output.toString();
    }
    
    /**
     * Uses the long keys orgId, insId, dscId and ayrYear of the staffNew endpoints.
     */
    public String getOtherStaff(
    		Integer orgId,
    		Integer insId,
    		Integer dscId,
    		Integer ayrYear
    		) {
    	
    	String gdUrl = strMainUrl + "staffNew/getOtherTeachers?orgId="+
    			orgId + "&insId=" + insId + "&dscId=" + dscId + "&ayrYear=" + ayrYear;
    	Webservice ws = new Webservice(gdUrl);
    	ws.start();
        try {
			ws.join();
		} catch (InterruptedException e) {
		e.printStackTrace();
		}
        
        return ws.output.toString();
    }

	  	/**
	  	 * Same endpoint family and keys as getOtherStaff, narrowed by stdId and divId.
	  	 */
	  	public String getMyStaff(
	  			Integer orgId,
	  			Integer insId,
	  			Integer dscId,
	  			Integer ayrYear,
	  			Integer stdId,
	  			Integer divId
	  			) {
	  	
	  	String gdUrl = strMainUrl + "staffNew/getStdDivTeachers?orgId="+
	  			orgId + "&insId=" + insId + "&dscId=" + dscId + "&ayrYear=" + ayrYear
	  			+ "&stdId=" + stdId + "&divId=" + divId;
	  	Webservice ws = new Webservice(gdUrl);
	  	ws.start();
	    try {
			ws.join();
		} catch (InterruptedException e) {
		e.printStackTrace();
		}
	    
	    return ws.output.toString();
	    }

  		/**
  		 * Passes app alongside the student ids to the report card endpoint.
  		 */
  		public String getReportCard(
  				int orgId,
  				int insId,
  				int dscId,
  				int ayrYear,
  				int stuId,
  				int app
  				) {
  		  	
  			String gdUrl = strMainUrl + "student/getStuReportCard?org="+
  					orgId + "&ins=" + insId + "&dsc=" + dscId + "&ayr=" + ayrYear + 
  					"&stu=" + stuId + "&app=" + app;
  			Webservice ws = new Webservice(gdUrl);
  			ws.start();
  			try {
  				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
  			} catch (InterruptedException ex) {
  				ex.printStackTrace();
  			}
  			return ws.output.toString();
  		}
  		
  		/**
  		 * Same ids and keys as getReportCard without app.
  		 */
  		public String getStuReportCardProfiles(
  				int orgId,
  				int insId,
  				int dscId,
  				int ayrYear,
  				int stuId
  				) {
  			
  			String gdUrl = strMainUrl + "student/getStuReportCardProfiles?org="+
  	  			orgId + "&ins=" + insId + "&dsc=" + dscId + "&ayr=" + ayrYear + 
  	  			"&stu=" + stuId;
  	  		Webservice ws = new Webservice(gdUrl);
  	  		ws.start();
  	  		try {
  	  			ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
  	  		} catch (InterruptedException ex) {
  	  			ex.printStackTrace();
  	  		}
  	  		return ws.output.toString();
  		}

  		/**
  		 * asfIds and activityCount are appended raw; stuId is placed before ayrYear in the query.
  		 */
  		public String FindPayableFees(int orgId, int insId, int dscId, int ayrYear, int stuId, int partId, String asfIds,
				String activityCount) {


			 String	gdUrl = strMainUrl + "fee/findPayableFeesNew?orgId=" + orgId + "&insId=" + insId
					+ "&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear
					+ "&partId=" + partId + "&asfIds=" + asfIds+"&activityCount="+activityCount;

			Webservice ws = new Webservice (gdUrl);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * Uses the same seven ids and key order as renderFoodCoupon, sent to the fee payment
		 * endpoint.
		 */
		public String renderFeePayment(int orgId, int insId, int dscId, int ayrYear, int stuId, int stdId, int divId) {

			String gdUrl = strMainUrl + "fee/renderFeePaymentV2?orgId=" + orgId + "&insId=" + insId
					+ "&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear
					+ "&stdId=" + stdId + "&divId=" + divId;

			Webservice ws = new Webservice (gdUrl);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

	  	/**
	  	 * Identical query to renderFeePayment, sent to the food coupon endpoint.
	  	 */
	  	public String renderFoodCoupon(int orgId, int insId, int dscId, int ayrYear, int stuId, int stdId, int divId){

			String gdUrl = strMainUrl + "fee/renderFoodCoupon?orgId=" + orgId + "&insId=" + insId
					+ "&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear
					+ "&stdId=" + stdId + "&divId=" + divId;

			Webservice ws = new Webservice (gdUrl);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();


		}

		/**
		 * usrRole is appended raw; the wait has no time limit.
		 */
		public String getSubjectForCurriculumPlan(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer ayrYear,
				Integer stfId,
				Integer std,
				String usrRole
				) {
			String gdUrl = strMainUrl + "curriculumPlan/getSubjects?org="
					+ orgId + "&ins=" + insId + "&dsc=" + dscId + "&ayrYear="
					+ ayrYear + "&stf=" + stfId + "&std=" + std + "&usrRole="
					+ usrRole;

			Webservice ws = new Webservice(gdUrl);
			ws.start();

			try {
				ws.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return ws.output.toString();
		}
		/**
		 * Lists visitors for one user; the wait has no time limit.
		 */
		public String getVisitorsDetails(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer usrId
				) {
			
			String gdUrl = strMainUrl + "visitors/findVisitorsByUsrId?orgId="
					+ orgId + "&insId=" + insId + "&dscId=" + dscId + "&usrId="
					+ usrId;

			Webservice ws = new Webservice(gdUrl);
			ws.start();

			try {
				ws.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return ws.output.toString();
		}
		/**
		 * Same parameters and keys as getHomework, sent to the exam schedule endpoint.
		 */
		public String getExamSchedule(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer ayrYear,
				Integer std,
				Integer div
				) {
			
			String gdUrl = strMainUrl + "examSchedule/getExamSchedule?org="
					+ orgId + "&ins=" + insId + "&dsc=" + dscId + "&ayr="
					+ ayrYear + "&std=" + std + "&div=" + div;

			Webservice ws = new Webservice(gdUrl);
			ws.start();

			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			return ws.output.toString();
		}

		/**
		 * Same parameters and keys as getExamSchedule, sent to the homework endpoint.
		 */
		public String getHomework(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer ayrYear,
				Integer std,
				Integer div
				) {
			
			String gdUrl = strMainUrl + "homework/getHomework?org="
					+ orgId + "&ins=" + insId + "&dsc=" + dscId + "&ayr="
					+ ayrYear + "&std=" + std + "&div=" + div;

			Webservice ws = new Webservice(gdUrl);
			ws.start();

			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			return ws.output.toString();
		}
	
		/**
		 * When isDemoVersion is set, the URL ends at the question mark and carries no parameters
		 * at all.
		 */
		public String getRecentNews(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer ayrYear,
				Integer std,
				Integer div,
				String role
				) {
			
			StringBuilder gdUrl = new StringBuilder();
			gdUrl.append(strMainUrl);
			gdUrl.append("news/getRecentNews?");
			if(!isDemoVersion){
				// Each pair ends with & except role, so the query has no trailing separator; role
				// is appended unencoded.
				gdUrl.append("org=").append(orgId).append("&");
				gdUrl.append("ins=").append(insId).append("&");
				gdUrl.append("dsc=").append(dscId).append("&");
				gdUrl.append("ayr=").append(ayrYear).append("&");
				gdUrl.append("std=").append(std).append("&");
				gdUrl.append("div=").append(div).append("&");
				gdUrl.append("role=").append(role);
			}
			Webservice ws = new Webservice(gdUrl.toString());
			ws.start();

			// This catch handles any Exception, not only interrupts, and then reads output as it
			// stands.
			try {
				ws.join(30000); // Wait up to 30 seconds for the
								// WebService thread to complete
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ws.output.toString();
		}

		/**
		 * Sends the caller's ids only when isDemoVersion is false; otherwise a fixed set of values
		 * replaces them.
		 */
		public String getLiveLecturesForStuPar(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer stuId,
				Integer ayrYear
				) {
			
			StringBuilder gdUrl = new StringBuilder();
			gdUrl.append(strMainUrl);
			gdUrl.append("lecture/getTodaysStuLecs?");
			if (isDemoVersion) {
				// A fixed query whose keys (std, div, stf) differ from those of the normal branch,
				// which sends stu and ayrYear instead.
				gdUrl.append("org=1&ins=1&dsc=1&std=0&div=0&stf=0&stu=0");
			} else {
				gdUrl.append("org=").append(orgId);
				gdUrl.append("&ins=").append(insId);
				gdUrl.append("&dsc=").append(dscId);
				gdUrl.append("&stu=").append(stuId);
				gdUrl.append("&ayrYear=").append(ayrYear);
			}

			Webservice ws = new Webservice(gdUrl.toString());
			ws.start();

			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return ws.output.toString();
		}

		/**
		 * Visiting time, meeting time, purpose and visitor name are encoded; a null in any of them
		 * returns null before a request is made.
		 */
		public String addRequestAppoinmentForVisitors(int orgId, int insId, int dscId, int stfId,
				String visitingTime, String meetingTime,
				String purpose, String visName, int usrId) {

			try {
				String url = strMainUrl
						+ "visitors/newRequest?orgId=" + orgId
						+ "&insId=" + insId
						+ "&dscId=" + dscId
						+ "&stfId=" + stfId
						+ "&visitingTime=" + URLEncoder.encode(visitingTime, "UTF-8")
						+ "&meetingTime=" + URLEncoder.encode(meetingTime, "UTF-8")
						+ "&purpose=" + URLEncoder.encode(purpose, "UTF-8")
						+ "&visName=" + URLEncoder.encode(visName, "UTF-8")
						+ "&usrId=" + usrId;

				Webservice ws = new Webservice(url);
				ws.start();

				try {
					ws.join(30000);

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				return ws.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		/**
		 * dueDate and status are appended unencoded, so a date containing spaces or slashes must
		 * already be URL-safe.
		 */
		public String getStuHomework(int orgId, int insId, int dscId, int ayrYear, int stuId, int subId, String dueDate, String status) {
			
			String url = strMainUrl + "homework/getStudentHomeworkOnDueDateSub?orgId=" + orgId + 
						"&insId=" + insId + "&dscId=" + dscId + "&ayrYear=" + ayrYear + "&stuId=" + stuId + 
						"&subId=" + subId + "&dueDate=" + dueDate + "&status=" + status;
			Webservice ws = new Webservice(url);
			ws.start();

			try {
				ws.join(30000);

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}
		
		/**
		 * Keys are org, ins and usr; the wait is capped at 30 seconds.
		 */
		public String getNotifications(int orgId, int insId, int usrId){
			
			String url = strMainUrl + "systemNotificationsWs/getNotifications?org=" + orgId + "&ins=" + insId + "&usr=" + usrId;
			Webservice ws = new Webservice(url);
			ws.start();
			
			try {
				ws.join(30000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}
		
		/**
		 * role is appended raw after the numeric ids.
		 */
		public String getHolidays(int orgId, int insId, int dscId, int ayrYear, int usrId, String role){
			
			String url = strMainUrl + "academicYear/getAcademicYearHolidays?org=" + orgId + "&ins=" + insId + 
						"&dsc=" + dscId + "&ayr=" + ayrYear + "&usr=" + usrId + "&role=" + role;
			
			Webservice ws = new Webservice(url);
			ws.start();
			
			try {
				ws.join(30000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			
			return ws.output.toString();
		}

		/**
		 * Only four numeric ids; no academic year is sent.
		 */
		public String getStdSubjects(int orgId, int insId, int dscId, int std){
			
			String url = strMainUrl + "subject/getStdSubjects?org=" + orgId + "&ins=" + insId + "&dsc=" + dscId + "&std=" + std;
			
			Webservice ws = new Webservice(url);
			ws.start();
			
			try {
				ws.join(30000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			
			return ws.output.toString();
		}

		/**
		 * ayrYear is sent under the long key ayrYear while the other ids use short keys.
		 */
		public String getCurriculumPlansForParentsV1(int orgId, int insId, int dscId, int ayrYear, int std, int sub) {
			
			String url = strMainUrl + "curriculumPlan/getCurriculumPlansForParentV1?org=" + orgId + "&ins=" + insId + 
					"&dsc=" + dscId+ "&ayrYear=" + ayrYear + "&std=" + std + "&sub=" + sub;
			
			Webservice ws = new Webservice(url);
			ws.start();
			
			try {
				ws.join(30000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			
			return ws.output.toString();
		}
		
		/**
		 * Login, user name and password are each encoded as UTF-8; a null in any of them returns
		 * null without a request.
		 */
		public String authenticateUserVersion2(String login, String usrName, String pwd) {

			try {
				String url = strMainUrl + "users/authenticateUserV1?login="
						+ URLEncoder.encode(login, "UTF-8") + "&usrName="
						+ URLEncoder.encode(usrName, "UTF-8") + "&pwd="
						+ URLEncoder.encode(pwd, "UTF-8");

				Webservice ws = new Webservice(url);
				ws.start();

				try {
					// The 8 second cap is shorter than the 30 seconds used elsewhere; after it
					// expires, output is read as it stands.
					ws.join(8000);

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				return ws.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}


		/**
		 * usrName and session are encoded, while ip, event and usrNotificationYn are appended raw;
		 * the trailing & leaves an empty final pair.
		 */
		public String saveUserEventLog(Integer orgId, Integer insId,
									   Integer dscId, Integer ugp,
									   Integer usr, String usrName,
									   String session, String ip,
									   String event, String usrNotificationYn) {

			try {
				String gdUrl = strMainUrl + "userEventLog/insertUserLogData?org="+orgId+"&ins="
				+insId+"&dsc="+dscId+"&ugp="+ugp+"&usr="+usr
				+ "&usrName="
						+ URLEncoder.encode(usrName, "UTF-8")
						+ "&session="
						+ URLEncoder.encode(session, "UTF-8") + "&ip=" + ip
						+ "&event=" + event + "&usrNotificationYn="
						+ usrNotificationYn + "&";

				Webservice ws = new Webservice(gdUrl);
				ws.start();
		        try {
					ws.join();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
		        return ws.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
		}


		/**
		 * subject and incidenceDate are encoded, and incidenceDate goes under the key
		 * incidence_date; the query ends with a trailing &.
		 */
		public String uploadGrievance(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer ayrYear,
				Integer usrId,
				Integer grc,
				String subject,
				String incidenceDate
				) {
	        try {
				String gdUrl = strMainUrl + "grievance/saveGrievanceV1?org="+orgId+"&ins="+insId+
						"&dsc="+dscId+"&usrId="+usrId+"&ayr="+ayrYear+"&grc="+grc+"&subject="+
						URLEncoder.encode(subject, "UTF-8")+"&incidence_date="+
						URLEncoder.encode(incidenceDate, "UTF-8")+"&";

				Webservice ws = new Webservice(gdUrl);
				ws.start();
		        try {
					ws.join();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
		        return ws.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
		}
		/**
		 * Same values as uploadGrievance plus filePath, but handed to a Webservlet aimed at the
		 * homeworkServlet path on strServletUrl rather than to a Webservice.
		 */
		public String uploadGrievanceServlet(
				Integer orgId,
				Integer insId,
				Integer dscId,
				Integer ayrYear,
				Integer usrId,
				Integer grc,
				String subject,
				String incidenceDate,
				String filePath
				) {
	        try {
				// strServletUrl ends where the webresources/ segment was removed, so the servlet
				// name is appended directly.
				String servletUrl = strServletUrl + "homeworkServlet";
				Webservlet ws = new Webservlet(servletUrl,orgId,insId,dscId,ayrYear,usrId,grc,subject,incidenceDate,filePath);
				ws.start();
		        try {
					ws.join();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
		        return ws.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
		}


		/**
		 * Single-parameter call; the wait has no time limit and there is no outer try.
		 */
		public String getLatestParamsVersion2(Integer usrId) {
			
			String url = strMainUrl + "users/setLatestLoginParameterVersion2?usrId=" + usrId;
			Webservice ws = new Webservice(url);
			ws.start();

			try {
				ws.join();

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * Like saveTimelineMarkAsRead but without stuIdLogin and tilReadYn; stuStfSe is appended
		 * raw.
		 */
		public String saveSystemHandledReadFlag(Integer orgId, Integer insId, Integer yearMonthId, String stuStfSe, Integer stuId, Integer tilId) {
			try {
				String url = strMainUrl + "timeline/saveSystemHandledReadFlag?org="
						+ orgId + "&ins=" + insId + "&yearMonthId=" + yearMonthId
						+ "&stuStfSe=" + stuStfSe + "&stuId=" + stuId + "&tilId=" + tilId;
				Webservice ws = new Webservice(url);
				ws.start();

				try {
					ws.join();

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				return ws.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		/**
		 * Forwards a payment result field by field; all thirteen values are encoded as UTF-8. A
		 * null in any of them stops before the request and returns null.
		 */
		public String paymentResponseWs(String errorMessage, String status, String amount, String bankName,
										String mode, String key, String txnid, String easepayid, String addedon, String udf1,
										String udf2, String udf3, String udf4) {

			try {
				StringBuilder gdUrl = new StringBuilder();

				gdUrl.append(strMainUrl);
				gdUrl.append("paymentResponse/paymentResponseWs?");
				gdUrl.append("errorMessage=").append(URLEncoder.encode(errorMessage, "UTF-8"));
				gdUrl.append("&status=").append(URLEncoder.encode(status, "UTF-8"));
				gdUrl.append("&amount=").append(URLEncoder.encode(amount, "UTF-8"));
				gdUrl.append("&bankName=").append(URLEncoder.encode(bankName, "UTF-8"));
				gdUrl.append("&mode=").append(URLEncoder.encode(mode, "UTF-8"));
				gdUrl.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
				gdUrl.append("&txnid=").append(URLEncoder.encode(txnid, "UTF-8"));
				gdUrl.append("&easepayid=").append(URLEncoder.encode(easepayid, "UTF-8"));
				gdUrl.append("&addedon=").append(URLEncoder.encode(addedon, "UTF-8"));
				gdUrl.append("&udf1=").append(URLEncoder.encode(udf1, "UTF-8"));
				gdUrl.append("&udf2=").append(URLEncoder.encode(udf2, "UTF-8"));
				gdUrl.append("&udf3=").append(URLEncoder.encode(udf3, "UTF-8"));
				gdUrl.append("&udf4=").append(URLEncoder.encode(udf4, "UTF-8"));


				Webservice ws = new Webservice(gdUrl.toString());
				ws.start();

				try {
					ws.join();

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				return ws.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Uses MARKETPLACE_URL instead of strMainUrl; the wait has no time limit.
		 */
		public String getMyOrders(Integer usrId) {
			
			String url = MARKETPLACE_URL + "vendorProductWs/myOrders?usrId=" + usrId;
			Webservice ws = new Webservice(url);
			ws.start();

			try {
				ws.join();

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		
		}

		/**
		 * No parameters; the trailing question mark leaves an empty query on the marketplace base.
		 */
		public String getVendorProductDetails() {
			
			StringBuilder url = new StringBuilder();
			
			url.append(MARKETPLACE_URL);
			url.append("vendorProductWs/vendorProductDetails?");
			
			Webservice ws = new Webservice(url.toString());
			ws.start();

			try {
				ws.join();

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * prdIds, venIds, vprIds and prcIds are appended unencoded, so their separators must be
		 * URL-safe; orderedQuantities is a single int.
		 */
		public String placeOrder(int usrId, String prdIds, String venIds, String vprIds, String prcIds,
				int orderedQuantities) {
			
			String url = MARKETPLACE_URL + "vendorProductWs/saveOrderProducts?usrId="
							+ usrId + "&prdIds=" + prdIds + "&venIds=" + venIds +"&vprIds=" + vprIds + "&prcIds=" + prcIds + 
									"&orderedQuantities=" + orderedQuantities;
			
			Webservice ws = new Webservice(url);
			ws.start();

			try {
				ws.join();

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * Same ids as renderFoodCoupon minus divId, sent to the food coupon purchase endpoint.
		 */
		public String getFoodCouponDetails(int orgId, int insId, int dscId, int stuId, int ayrYear, int stdId) {
			
			String gdUrl = strMainUrl + "fee/foodCouponPurchase?orgId=" + orgId + "&insId=" + insId
					+ "&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear
					+ "&stdId=" + stdId;
		
				Webservice ws = new Webservice (gdUrl);
				ws.start();
				try {
					ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				return ws.output.toString();
		}
		
		/**
		 * Only org and ins are sent; no student filter applies.
		 */
		public String getNewBookArrivals(int orgId, int insId) {

			String url = strMainUrl + "library/newBookArrivals?org=" + orgId + "&ins=" + insId;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}
		
		/**
		 * Keys org, ins and stu; same shape as getReturnedBookOfStudent.
		 */
		public String getIssuedBookToStudent(int orgId, int insId, int stuId) {
			
			String url = strMainUrl + "library/getIssuedBookToStudent?org=" + orgId 
					+ "&ins=" + insId + "&stu=" + stuId;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}
		
		/**
		 * Same query as getIssuedBookToStudent, sent to the returned books endpoint.
		 */
		public String getReturnedBookOfStudent(int orgId, int insId, int stuId) {
			String url = strMainUrl + "library/getReturnedBookOfStudent?org=" + orgId 
					+ "&ins=" + insId + "&stu=" + stuId;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
			
		}

		/**
		 * stuId keeps its long key while org and ins are short.
		 */
		public String getStudentInfoChange(int orgId, int insId, int stuId) {

			String url = strMainUrl + "stuInfoChange/getStudentInfoChange?org=" + orgId +
					"&ins=" + insId + "&stuId=" + stuId;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			return ws.output.toString();
		}

		/**
		 * requestParam is encoded and sent as sicRequestParam. The join sits directly inside the
		 * outer try, so an interrupt skips reading output and the method returns null.
		 */
		public String saveStudentInfoChange(int orgId, int insId, int stuId, String requestParam) {

			try {
				String url = strMainUrl + "stuInfoChange/saveStudentInfoChange?org=" + orgId +
						"&ins=" + insId + "&stuId=" + stuId + "&sicRequestParam=" + URLEncoder.encode(requestParam, "UTF-8");
				Webservice ws = new Webservice(url);
				ws.start();
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
				return ws.output.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * emailId, userName and dscCode are appended unencoded; an email containing + or & would
		 * reach the server altered.
		 */
		public String forgotPassword(String emailId, String userName, String dscCode) {

			try {
				String url = strMainUrl + "users/forgotPassword?emailId="
						+ emailId + "&userName=" + userName + "&dscCode=" + dscCode;

				Webservice ws = new Webservice(url);
				ws.start();
				try {
					ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				return ws.output.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		/**
		 * usrId is a String here, appended as given.
		 */
		public String isUserEnabled(String usrId) {

			try {
				String url = strMainUrl + "users/isUserEnabled?usrId="+usrId;

				Webservice ws = new Webservice(url);
				ws.start();
				try {
					ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				return ws.output.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		/**
		 * Lists evaluation categories for one academic year.
		 */
		public String getCat(int orgId, int insId, int dscId, int ayrYear) {

			String url = strMainUrl + "instituteEvaluation/getCat?org=" + orgId + "&ins=" + insId +
					"&dsc=" + dscId + "&ayr=" + ayrYear;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			return ws.output.toString();
		}

		/**
		 * Adds ect to the getCat query to narrow the categories.
		 */
		public String getSubCat(int orgId, int insId, int dscId, int ayrYear, int ect) {

			String url = strMainUrl + "instituteEvaluation/getSubCat?org=" + orgId + "&ins=" + insId +
					"&dsc=" + dscId + "&ayr=" + ayrYear + "&ect=" + ect;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * Adds ecs and usr to the getSubCat query.
		 */
		public String getSubCatItem(int orgId, int insId, int dscId, int ayrYear, int ect, int ecs, int usr) {

			String url = strMainUrl + "instituteEvaluation/getSubCatItem?org=" + orgId + "&ins=" + insId +
					"&dsc=" + dscId + "&ayr=" + ayrYear + "&ect=" + ect + "&ecs=" + ecs + "&usr=" + usr;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}
		
		/**
		 * feedback uses the one-argument encode, so its charset is the platform default, and a
		 * null feedback throws NullPointerException to the caller since there is no outer try.
		 */
		public String saveSubcatItem(int orgId, int insId, int dscId, int ayrYear, int ect, int ecs, int usrId, String feedback){
			String url = strMainUrl + "instituteEvaluation/saveSubCatItem?org=" + orgId + "&ins=" + insId +
					"&dsc=" + dscId + "&ayr=" + ayrYear + "&ect=" + ect + "&ecs=" + ecs + "&usrId=" + usrId + "&feedback=" + URLEncoder.encode(feedback);
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
			
		}

		/**
		 * Keys orgId, insId and stuId; the wait is capped at 30 seconds.
		 */
		public String getStuExpectedDocuments(int orgId, int insId, int stuId) {
			
			String url = strMainUrl + "expectedDocumentUpload/getStuExpectedDocuments?orgId=" + orgId + 
					"&insId=" + insId + "&stuId=" + stuId;
			Webservice ws = new Webservice(url);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * Uses UserDocumentUploadServlet against the expectedDocumentUploadServlet path on
		 * strServletUrl, with stuId passed as a String.
		 */
		public String expectedDocumentUploadServlet(Integer orgId, Integer insId, Integer dscId, Integer ayrYear,
				String stuId) {

			try {
				String servletUrl = strServletUrl + "expectedDocumentUploadServlet";
				UserDocumentUploadServlet servlet = new UserDocumentUploadServlet(servletUrl,orgId,insId,dscId,ayrYear,stuId);
				servlet.start();
		        try {
					servlet.join();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
		        // This helper's output can be null, so it is checked before toString to return
		        // null instead of throwing.
		        if (servlet.output == null)
		        	return null;
		        
		        return servlet.output.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
		}

		/**
		 * Same six ids and keys as getFoodCouponDetails, sent to the balance endpoint.
		 */
		public String fetchFoodCouponBalance(int orgId, int insId, int dscId, int stuId, int ayrYear, int stdId) {

			String gdUrl = strMainUrl + "fee/fetchFoodCouponBalance?orgId=" + orgId + "&insId=" + insId +
					"&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear + "&stdId=" + stdId;

			Webservice ws = new Webservice (gdUrl);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		public String updateFoodCouponBalance(int orgId, int insId, int dscId, int stuId, int ayrYear, int stdId, float utilizedAmt, String saveFor) {

			// The (int) cast drops the fraction toward zero, so a utilizedAmt of 149.75 is sent as
			// 149 and -2.5 as -2; saveFor is appended raw.
			String gdUrl = strMainUrl + "fee/updateFoodCouponBalance?orgId=" + orgId + "&insId=" + insId +
					"&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear + "&stdId="
					+ stdId + "&utilizedAmt=" + (int) utilizedAmt + "&saveFor=" + saveFor;

			Webservice ws = new Webservice (gdUrl);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * Keys orgId, insId, dscId, stuId and ayrYear, with no filter on a single transaction.
		 */
		public String getTransactionsDetails(int orgId, int insId, int dscId, int stuId, int ayrYear) {

			String gdUrl = strMainUrl + "fee/getTransactionDetails?orgId=" + orgId + "&insId=" + insId +
					"&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear;

			Webservice ws = new Webservice (gdUrl);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}

		/**
		 * All eleven values are ints appended in order; totalPaid is an int, so no fractional
		 * amount can be sent.
		 */
		public String getTransactionsReceipt(int orgId, int insId, int dscId, int stuId, int ayrYear, int asfId, int stdId, int divId, int safId, int sftId, int totalPaid) {
			String gdUrl = strMainUrl + "fee/getTransactionReceipt?orgId=" + orgId + "&insId=" + insId +
					"&dscId=" + dscId + "&stuId=" + stuId+ "&ayrYear=" + ayrYear + "&asfId=" + asfId
					+ "&stdId=" + stdId + "&divId=" + divId + "&safId=" + safId + "&sftId=" + sftId
                    + "&totalPaid=" + totalPaid;

			Webservice ws = new Webservice (gdUrl);
			ws.start();
			try {
				ws.join(30000); // Wait up to 30 seconds for the WebService thread to complete
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return ws.output.toString();
		}
}
