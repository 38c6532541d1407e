/*
 * Holds one pupil's profile: personal details, two sets of address fields, parents' and guardian's
 * contacts, pickup and drop transport, languages, sibling fields and bank fields. Every field has
 * a setter, but only some have getters, so a caller can fill the whole record yet read back only
 * part of it. No setter checks anything, so dates, phone numbers and yes/no style flags stay as
 * the raw strings they were given. Integer ids read 0 and strings read null until set.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * The pupil's record from users/getUserInfoVersion2, cached with Gson under "MyInfo"/"stuInfo".
 */
public class StudentInfo {
    /**
     * Fifteen int ids; getRollNo is the only getter among them, so the other fourteen can be
     * written but not read back through this class. Each reads 0 when unset, which looks the same
     * as a real id of 0.
     */
    private int stdId, divId, stuId, regNo, rollNo, tempCntId, permCntId, tempStaId, permStaId, relId, cctId, casId, siblingInsId, siblingStdId, siblingDivId;
    /**
     * std, div, gender, middleName and lastName have setters but no getters; of the name parts
     * only firstName can be read, so a full name cannot be put together from this class alone.
     */
    private String std, div, joiningDate, gender, firstName, middleName, lastName, motherTongue;
    /**
     * dob and birthRegDate are plain strings, not date types, so no format is parsed or checked
     * and the text set is the text returned.
     */
    private String aadharCard, dob, birthPlace, birthRegDate, bloodGrp, tempCntName, permCntName, tempStaName;
    /**
     * Addresses come in temp and perm pairs; the first lines and the cities have getters, while
     * tempAddr2 and permAddr2 have setters only.
     */
    private String permStaName, tempAddr, permAddr, tempAddr2, permAddr2, tempCity, permCity, fatherFullName;
    /**
     * Phone numbers are strings, so leading zeros or a plus sign survive where an int would lose
     * them; regMobile and regEmail have setters only, unlike the Par, Par2, guardian and emergency
     * variants.
     */
    private String motherFullName, guardianFullName, regMobile, regMobilePar, regMobilePar2, guardianMobile, emergencyMobile, regEmail;
    /**
     * fatherOrgAddr can only be set, while both parents' occupations and qualifications have
     * getters.
     */
    private String regEmailPar, regEmailPar2, guardianEmail, fatherOccupation, motherOccupation, fatherQualification, motherQualification, fatherOrgAddr;
    /**
     * motherOrgAddr and arts have setters only; relName, cctName and casName can be read, while
     * their matching ids on the int line cannot.
     */
    private String motherOrgAddr, fatherOfficePhone, motherOfficePhone, relName, cctName, casName, arts, food;
    /**
     * transport has no getter while modeOfTrans does; the pickup and drop routes each have one.
     */
    private String transport, modeOfTrans, secondLanguage, thirdLanguage, promotedTo, house, pickupRoute, dropRoute;
    /**
     * isSibling is text, not a boolean, and comes back as whatever string was set; siblingIns,
     * siblingStd, siblingDiv, insShowBankDetails and bankName have setters only.
     */
    private String pickupPoint, dropPoint, isSibling, siblingIns, siblingStd, siblingDiv, insShowBankDetails, bankName;
    /**
     * bankAccNo, bankIfscCode, profilePhoto and docs have setters only, so nothing in this class
     * returns them.
     */
    private String bankAccNo, bankIfscCode, profilePhoto, docs;

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public void setDivId(int divId) {
        this.divId = divId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setRegNo(int regNo) {
        this.regNo = regNo;
    }

    public void setRollNo(int rollNo) {
        this.rollNo = rollNo;
    }

    /**
     * The single int getter of the class; it returns 0 if setRollNo was never called.
     */
    public int getRollNo() {
        return rollNo;
    }

    public void setTempCntId(int tempCntId) {
        this.tempCntId = tempCntId;
    }

    public void setPermCntId(int permCntId) {
        this.permCntId = permCntId;
    }

    public void setTempStaId(int tempStaId) {
        this.tempStaId = tempStaId;
    }

    public void setPermStaId(int permStaId) {
        this.permStaId = permStaId;
    }

    public void setRelId(int relId) {
        this.relId = relId;
    }

    public void setCctId(int cctId) {
        this.cctId = cctId;
    }

    public void setCasId(int casId) {
        this.casId = casId;
    }

    public void setSiblingInsId(int siblingInsId) {
        this.siblingInsId = siblingInsId;
    }

    public void setSiblingStdId(int siblingStdId) {
        this.siblingStdId = siblingStdId;
    }

    public void setSiblingDivId(int siblingDivId) {
        this.siblingDivId = siblingDivId;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public void setDiv(String div) {
        this.div = div;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    /**
     * joiningDate can be read back while the std and div set just above cannot.
     */
    public String getJoiningDate() {
        return joiningDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * The only name part with a getter; middleName and lastName stay inside the object.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMotherTongue(String motherTongue) {
        this.motherTongue = motherTongue;
    }

    public String getMotherTongue() {
        return motherTongue;
    }

    public void setAadharCard(String aadharCard) {
        this.aadharCard = aadharCard;
    }

    /**
     * Returns the stored string unchanged, or null if it was never set; no formatting is applied.
     */
    public String getAadharCard() {
        return aadharCard;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Returns the raw text given to setDob, with no conversion to a date type.
     */
    public String getDob() {
        return dob;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthRegDate(String birthRegDate) {
        this.birthRegDate = birthRegDate;
    }

    public String getBirthRegDate() {
        return birthRegDate;
    }

    public void setBloodGrp(String bloodGrp) {
        this.bloodGrp = bloodGrp;
    }

    public String getBloodGrp() {
        return bloodGrp;
    }

    public void setTempCntName(String tempCntName) {
        this.tempCntName = tempCntName;
    }

    public String getTempCntName() {
        return tempCntName;
    }

    public void setPermCntName(String permCntName) {
        this.permCntName = permCntName;
    }

    public String getPermCntName() {
        return permCntName;
    }

    public void setTempStaName(String tempStaName) {
        this.tempStaName = tempStaName;
    }

    public String getTempStaName() {
        return tempStaName;
    }

    public void setPermStaName(String permStaName) {
        this.permStaName = permStaName;
    }

    public String getPermStaName() {
        return permStaName;
    }

    public void setTempAddr(String tempAddr) {
        this.tempAddr = tempAddr;
    }

    /**
     * Gives only the first address line; the second one, set by setTempAddr2, has no getter.
     */
    public String getTempAddr() {
        return tempAddr;
    }

    public void setPermAddr(String permAddr) {
        this.permAddr = permAddr;
    }

    public String getPermAddr() {
        return permAddr;
    }

    public void setTempAddr2(String tempAddr2) {
        this.tempAddr2 = tempAddr2;
    }

    public void setPermAddr2(String permAddr2) {
        this.permAddr2 = permAddr2;
    }

    public void setTempCity(String tempCity) {
        this.tempCity = tempCity;
    }

    public String getTempCity() {
        return tempCity;
    }

    public void setPermCity(String permCity) {
        this.permCity = permCity;
    }

    public String getPermCity() {
        return permCity;
    }

    public void setFatherFullName(String fatherFullName) {
        this.fatherFullName = fatherFullName;
    }

    public String getFatherFullName() {
        return fatherFullName;
    }

    public void setMotherFullName(String motherFullName) {
        this.motherFullName = motherFullName;
    }

    public String getMotherFullName() {
        return motherFullName;
    }

    public void setGuardianFullName(String guardianFullName) {
        this.guardianFullName = guardianFullName;
    }

    public String getGuardianFullName() {
        return guardianFullName;
    }

    public void setRegMobile(String regMobile) {
        this.regMobile = regMobile;
    }

    public void setRegMobilePar(String regMobilePar) {
        this.regMobilePar = regMobilePar;
    }

    /**
     * The parents' mobile numbers have getters, though regMobile does not.
     */
    public String getRegMobilePar() {
        return regMobilePar;
    }

    public void setRegMobilePar2(String regMobilePar2) {
        this.regMobilePar2 = regMobilePar2;
    }

    public String getRegMobilePar2() {
        return regMobilePar2;
    }

    public void setGuardianMobile(String guardianMobile) {
        this.guardianMobile = guardianMobile;
    }

    public String getGuardianMobile() {
        return guardianMobile;
    }

    public void setEmergencyMobile(String emergencyMobile) {
        this.emergencyMobile = emergencyMobile;
    }

    public String getEmergencyMobile() {
        return emergencyMobile;
    }

    public void setRegEmail(String regEmail) {
        this.regEmail = regEmail;
    }

    public void setRegEmailPar(String regEmailPar) {
        this.regEmailPar = regEmailPar;
    }

    public String getRegEmailPar() {
        return regEmailPar;
    }

    public void setRegEmailPar2(String regEmailPar2) {
        this.regEmailPar2 = regEmailPar2;
    }

    public String getRegEmailPar2() {
        return regEmailPar2;
    }

    public void setGuardianEmail(String guardianEmail) {
        this.guardianEmail = guardianEmail;
    }

    public String getGuardianEmail() {
        return guardianEmail;
    }

    public void setFatherOccupation(String fatherOccupation) {
        this.fatherOccupation = fatherOccupation;
    }

    public String getFatherOccupation() {
        return fatherOccupation;
    }

    public void setMotherOccupation(String motherOccupation) {
        this.motherOccupation = motherOccupation;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public void setFatherQualification(String fatherQualification) {
        this.fatherQualification = fatherQualification;
    }

    public String getFatherQualification() {
        return fatherQualification;
    }

    public void setMotherQualification(String motherQualification) {
        this.motherQualification = motherQualification;
    }

    public String getMotherQualification() {
        return motherQualification;
    }

    public void setFatherOrgAddr(String fatherOrgAddr) {
        this.fatherOrgAddr = fatherOrgAddr;
    }

    public void setMotherOrgAddr(String motherOrgAddr) {
        this.motherOrgAddr = motherOrgAddr;
    }

    public void setFatherOfficePhone(String fatherOfficePhone) {
        this.fatherOfficePhone = fatherOfficePhone;
    }

    public String getFatherOfficePhone() {
        return fatherOfficePhone;
    }

    public void setMotherOfficePhone(String motherOfficePhone) {
        this.motherOfficePhone = motherOfficePhone;
    }

    public String getMotherOfficePhone() {
        return motherOfficePhone;
    }

    public void setRelName(String relName) {
        this.relName = relName;
    }

    public String getRelName() {
        return relName;
    }

    public void setCctName(String cctName) {
        this.cctName = cctName;
    }

    public String getCctName() {
        return cctName;
    }

    public void setCasName(String casName) {
        this.casName = casName;
    }

    public String getCasName() {
        return casName;
    }

    public void setArts(String arts) {
        this.arts = arts;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getFood() {
        return food;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setModeOfTrans(String modeOfTrans) {
        this.modeOfTrans = modeOfTrans;
    }

    /**
     * modeOfTrans can be read, while the transport string set just above cannot, so the two are
     * not read the same way.
     */
    public String getModeOfTrans() {
        return modeOfTrans;
    }

    public void setSecondLanguage(String secondLanguage) {
        this.secondLanguage = secondLanguage;
    }

    public String getSecondLanguage() {
        return secondLanguage;
    }

    public void setThirdLanguage(String thirdLanguage) {
        this.thirdLanguage = thirdLanguage;
    }

    public String getThirdLanguage() {
        return thirdLanguage;
    }

    public void setPromotedTo(String promotedTo) {
        this.promotedTo = promotedTo;
    }

    public String getPromotedTo() {
        return promotedTo;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getHouse() {
        return house;
    }

    public void setPickupRoute(String pickupRoute) {
        this.pickupRoute = pickupRoute;
    }

    public String getPickupRoute() {
        return pickupRoute;
    }

    public void setDropRoute(String dropRoute) {
        this.dropRoute = dropRoute;
    }

    public String getDropRoute() {
        return dropRoute;
    }

    public void setPickupPoint(String pickupPoint) {
        this.pickupPoint = pickupPoint;
    }

    public String getPickupPoint() {
        return pickupPoint;
    }

    public void setDropPoint(String dropPoint) {
        this.dropPoint = dropPoint;
    }

    public String getDropPoint() {
        return dropPoint;
    }

    public void setIsSibling(String isSibling) {
        this.isSibling = isSibling;
    }

    /**
     * Returns the raw text set by setIsSibling; the sibling ids and names set alongside it cannot
     * be read back.
     */
    public String getIsSibling() {
        return isSibling;
    }

    public void setSiblingIns(String siblingIns) {
        this.siblingIns = siblingIns;
    }

    public void setSiblingStd(String siblingStd) {
        this.siblingStd = siblingStd;
    }

    public void setSiblingDiv(String siblingDiv) {
        this.siblingDiv = siblingDiv;
    }

    /**
     * Stored as text and not used within this class, like the bank fields that follow.
     */
    public void setInsShowBankDetails(String insShowBankDetails) {
        this.insShowBankDetails = insShowBankDetails;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankAccNo(String bankAccNo) {
        this.bankAccNo = bankAccNo;
    }

    public void setBankIfscCode(String bankIfscCode) {
        this.bankIfscCode = bankIfscCode;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    /**
     * docs is the last field and, like profilePhoto, has a setter only.
     */
    public void setDocs(String docs) {
        this.docs = docs;
    }
}
