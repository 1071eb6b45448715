/*
 * Immutable value of seven installation fields, with field-by-field equality, hashing and a text
 * form. equals and hashCode both cover every field, and a null string matches only another null,
 * so equal entries always hash alike. The static block runs once when the class loads; it sets
 * fields on a k4_2 builder and calls its a().
 */
package installations;

import androidx.appcompat.widget.k4_2;

import text.LoadStateHelper;

public final class PersistedInstallationEntry{

    public static final int UNSET_VALUE = 0;

    public final String firebaseInstallationId;
    public final RegistrationStatus registrationStatus;
    public final String authToken;
    public final String refreshToken;
    public final long expiresInSecs;
    public final long tokenCreationEpochInSecs;
    public final String fisError;

    public PersistedInstallationEntry(String fid, RegistrationStatus rs, String at, String rt, long exs, long tcees, String fe){
        this.firebaseInstallationId = fid;
        this.registrationStatus = rs;
        this.authToken = at;
        this.refreshToken = rt;
        this.expiresInSecs = exs;
        this.tokenCreationEpochInSecs = tcees;
        this.fisError = fe;
    }

    static{
        k4_2 builder = new k4_2();
        builder.f = UNSET_VALUE;
        builder.d(RegistrationStatus.ATTEMPT_MIGRATION);
        builder.e = UNSET_VALUE;
        builder.a();
    }

    @Override
    public boolean equals(Object obj){
        if(obj == this){
            return true;
        }
        if(obj instanceof PersistedInstallationEntry){
            PersistedInstallationEntry other = (PersistedInstallationEntry)obj;
            String fid = this.firebaseInstallationId;
            boolean sameId = fid == null ? other.firebaseInstallationId == null : fid.equals(other.firebaseInstallationId);
            // registrationStatus is compared with equals, so it must be non-null on this entry;
            // the check stops at the first field that differs.
            if(sameId && this.registrationStatus.equals(other.registrationStatus)) {
                String at = this.authToken;
                boolean sameAuthToken = at == null ? other.authToken == null : at.equals(other.authToken);
                if(sameAuthToken){
                    String rt = this.refreshToken;
                    boolean sameRefreshToken = rt == null ? other.refreshToken == null : rt.equals(other.refreshToken);
                    // Both longs are compared by value.
                    if(sameRefreshToken && this.expiresInSecs == other.expiresInSecs && this.tokenCreationEpochInSecs == other.tokenCreationEpochInSecs){
                        String fe = this.fisError;
                        return fe == null ? other.fisError == null : fe.equals(other.fisError);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode(){
        String fid = this.firebaseInstallationId;
        // Each step multiplies by 1000003 and XORs in the next field, with a null string counting
        // as 0. The starting constant 0xF4243 is 1000003, the value of a seed of 1 after the first
        // multiplication.
        int hashCode1 = (((fid == null ? 0 : fid.hashCode()) ^ 0xF4243) * 1000003) ^ this.registrationStatus.hashCode();
        String at = this.authToken;
        int hashCode2 = (hashCode1 * 1000003) ^ (at == null ? 0 : at.hashCode());
        String rt = this.refreshToken;
        // Each long is folded to an int as x ^ (x >>> 32), as Long.hashCode does, so 1 and 1L <<
        // 32 both fold to 1.
        int hashCode4 = ((((hashCode2 * 1000003) ^ (rt == null ? 0 : rt.hashCode())) * 1000003) ^ (int)(this.expiresInSecs ^ (this.expiresInSecs >>> 32))) * 1000003;
        long j = this.tokenCreationEpochInSecs;
        int hashCode5 = ((hashCode4 ^ (int)(j ^ (j >>> 32))) * 1000003) ^ (this.fisError != null ? this.fisError.hashCode() : 0);
        return hashCode5;
    }

    @Override
    public String toString(){
        String fid = this.firebaseInstallationId;
        String valueOf = String.valueOf(this.registrationStatus);
        String at = this.authToken;
        String rt = this.refreshToken;
        long j = this.expiresInSecs;
        long tcees = this.tokenCreationEpochInSecs;
        String fe = this.fisError;
        StringBuilder stringBuilder = new StringBuilder("PersistedInstallationEntry{firebaseInstallationId=");
        // Null strings print as "null", because StringBuilder.append writes them that way.
        stringBuilder.append(fid).append(", registrationStatus=").append(valueOf).append(", authToken=").append(at).append(", refreshToken=").append(rt).append(", expiresInSecs=").append(j).append(", tokenCreationEpochInSecs=").append(tcees).append(", fisError=");
        // fisError and the closing brace are handed to LoadStateHelper.appendAndClose instead of
        // being appended here.
        return LoadStateHelper.appendAndClose(stringBuilder, fe, "}");
    }

}
